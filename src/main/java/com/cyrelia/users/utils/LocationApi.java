/*
 * Wraps the place details request so that each outcome reaches the listener in one call. Success
 * passes the place, its LatLng and a null error; any other outcome passes a null LatLng and an
 * error text.
 */
package com.cyrelia.users.utils;

import com.google.android.gms.maps.model.LatLng;
import com.cyrelia.users.googleapi.API;
import com.cyrelia.users.googleapi.APIClientGoogle;
import com.cyrelia.users.places.model.PlaceDetails;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a place id into its coordinates through the place details service.
 */
public class LocationApi {

    public interface LocationApiListener {
        void onLatLngFound(PlaceDetails placeDetails, LatLng latLng, String errorMsg);
    }

    public static void callGetPlaceDetailsAPI(String placeId, final LocationApiListener listener) {
        APIClientGoogle.getClient().create(API.class).getPlaceDetails(placeId).enqueue(new Callback<PlaceDetails>() {
            @Override
            public void onResponse(Call<PlaceDetails> call, Response<PlaceDetails> response) {
                // A reply with no body or no result, such as an error status, is reported with the
                // fixed error text.
                if (response.body() != null && response.body().getResult() != null) {
                    PlaceDetails.Location location = response.body().getResult().getGeometry().getLocation();
                    listener.onLatLngFound(response.body(), new LatLng(location.getLat(), location.getLng()), null);
                } else {
                    listener.onLatLngFound(response.body(), null, "Error getting place details");
                }
            }

            @Override
            public void onFailure(Call<PlaceDetails> call, Throwable t) {
                // Network or parse failures pass no place and the throwable's message, which may
                // be null.
                listener.onLatLngFound(null, null, t.getMessage());
            }
        });
    }
}
