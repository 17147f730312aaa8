package com.cyrelia.users.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the app's own server. The server's base URL is the setting
 * "cyrelia.server" (a Java system property).
 */
public class APIClient {

    public static final String BASE_URL = System.getProperty("cyrelia.server", "http://localhost:8080/");

    private static Retrofit retrofit, retrofitBhavik;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = build();
        }
        return retrofit;
    }

    /**
     * The payment client: ApiURL.DONATE_PAY resolves against its base URL.
     */
    public static Retrofit getClientBhavik() {
        if (retrofitBhavik == null) {
            retrofitBhavik = build();
        }
        return retrofitBhavik;
    }

    private static Retrofit build() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
