/*
 * Fetches Places Autocomplete predictions for typed text with a blocking HttpURLConnection, so it
 * must be called off the main thread. PlacesAutoCompleteAdapter does this from its filter's worker
 * thread. The whole response is read into a buffer, then each prediction's description and
 * place_id become a MyPlaceModel. The result is null on URL, connection or read failures. If
 * parsing fails, the result is null or holds the entries built before the failure.
 */
package com.cyrelia.users.places;

import android.util.Log;

import com.cyrelia.users.googleapi.APIClientGoogle;
import com.cyrelia.users.model.MyPlaceModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAPI {

    private static final String TAG = "PlaceAPI";
    private static final String PLACES_API_BASE = APIClientGoogle.BASE_URL + "/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";
    private static final String API_KEY = "YOUR_GOOGLE_API_KEY";

    public ArrayList<MyPlaceModel> autocomplete(String input) {
        ArrayList<MyPlaceModel> resultList = null;
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?key=" + API_KEY);
            // Encoding the input keeps spaces and symbols from breaking the query string. A null
            // input throws here, which the adapter avoids by checking the constraint first.
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads 1024 chars at a time until end of stream. For example, a 2500-char body takes
            // three reads of 1024, 1024 and 452.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
            return null;
        } finally {
            // Runs on success and on the early returns alike, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Parsing happens only after the connection is closed, because the full body is already
        // buffered in jsonResults.
        try {
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
            // Extract the Place descriptions from the results
            resultList = new ArrayList<MyPlaceModel>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                // A prediction missing description or place_id throws, leaving only the earlier
                // entries in resultList.
                resultList.add(new MyPlaceModel(predsJsonArray.getJSONObject(i).getString("description"),predsJsonArray.getJSONObject(i).getString("place_id")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Cannot process JSON results", e);
        }
        return resultList;
    }
}
