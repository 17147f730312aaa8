/*
 * Retrofit interface for the Google Maps Place Details and Distance Matrix endpoints, with the key
 * baked into each path.
 */
package com.cyrelia.users.googleapi;

import com.cyrelia.users.places.distance.DistanceRes;
import com.cyrelia.users.places.model.PlaceDetails;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {

    String BASE_URL = "https://maps.googleapis.com";
    String APIKEY = "YOUR_GOOGLE_API_KEY";

    @GET("/maps/api/place/details/json?key=" + APIKEY)
    Call<PlaceDetails> getPlaceDetails(@Query("placeid") String placeid);

    /**
     * Distances come back in imperial units because units=imperial is fixed in the path.
     */
    @GET("/maps/api/distancematrix/json?units=imperial&key=" + APIKEY)
    Call<DistanceRes> getDistance(@Query("origins") String origins, @Query("destinations") String destinations);

}
