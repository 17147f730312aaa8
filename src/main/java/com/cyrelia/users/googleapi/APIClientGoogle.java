package com.cyrelia.users.googleapi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for Google's web services. The setting "google.base.url" (a Java system
 * property) replaces API.BASE_URL.
 */
public class APIClientGoogle {

    public static final String BASE_URL = System.getProperty("google.base.url", API.BASE_URL);

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
