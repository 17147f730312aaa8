/*
 * Stand-in for Google's web services the app calls (Places autocomplete and details, Distance
 * Matrix), over a small data file of places: "place_id|description|lat|lng" a line.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the three Google paths from the place lines read in the constructor, matching
 * descriptions by case-insensitive substring and place ids exactly.
 */
public class GoogleServices implements HttpHandler {

    private final List<String[]> places = new ArrayList<>();

    public GoogleServices(String placesFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(placesFile), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                places.add(line.split("\\|"));
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // No key or other parameter is checked here, so a request never gets REQUEST_DENIED as the
        // real services give without a valid key.
        Map<String, String> query = StubServers.form(exchange.getRequestURI().getRawQuery());
        JsonObject reply;
        if (path.equals("/maps/api/place/autocomplete/json")) {
            reply = autocomplete(query.getOrDefault("input", ""));
        } else if (path.equals("/maps/api/place/details/json")) {
            reply = details(query.get("placeid"));
        } else if (path.equals("/maps/api/distancematrix/json")) {
            reply = distanceMatrix(query.getOrDefault("origins", ""), query.getOrDefault("destinations", ""));
        } else {
            StubServers.reply(exchange, 404, "{\"status\":\"NOT_FOUND\"}");
            return;
        }
        StubServers.reply(exchange, 200, reply.toString());
    }

    private JsonObject autocomplete(String input) {
        JsonArray predictions = new JsonArray();
        String needle = input.trim().toLowerCase(Locale.US);
        for (String[] place : places) {
            if (!needle.isEmpty() && place[1].toLowerCase(Locale.US).contains(needle)) {
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", place[1]);
                prediction.addProperty("place_id", place[0]);
                predictions.add(prediction);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("predictions", predictions);
        reply.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        return reply;
    }

    private JsonObject details(String placeId) {
        JsonObject reply = new JsonObject();
        for (String[] place : places) {
            if (place[0].equals(placeId)) {
                JsonObject location = new JsonObject();
                location.addProperty("lat", Double.parseDouble(place[2]));
                location.addProperty("lng", Double.parseDouble(place[3]));
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject result = new JsonObject();
                result.addProperty("place_id", placeId);
                result.addProperty("formatted_address", place[1]);
                result.add("geometry", geometry);
                reply.add("result", result);
                reply.addProperty("status", "OK");
                return reply;
            }
        }
        reply.addProperty("status", "NOT_FOUND");
        return reply;
    }

    /** Each origin against each destination, "lat,lng" points split by "|", in imperial units. */
    private JsonObject distanceMatrix(String origins, String destinations) {
        JsonArray rows = new JsonArray();
        for (String origin : origins.split("\\|")) {
            JsonArray elements = new JsonArray();
            for (String destination : destinations.split("\\|")) {
                JsonObject element = new JsonObject();
                try {
                    String[] from = origin.split(",");
                    String[] to = destination.split(",");
                    // Distance here is the straight great-circle line and each element carries no
                    // duration, unlike the Distance Matrix service, which gives road distance and
                    // a duration for each element.
                    double metres = StubServers.distanceMetres(Double.parseDouble(from[0]), Double.parseDouble(from[1]),
                            Double.parseDouble(to[0]), Double.parseDouble(to[1]));
                    JsonObject distance = new JsonObject();
                    distance.addProperty("text", String.format(Locale.US, "%.1f mi", metres / 1609.344));
                    distance.addProperty("value", Math.round(metres));
                    element.add("distance", distance);
                    element.addProperty("status", "OK");
                } catch (RuntimeException e) {
                    element.addProperty("status", "NOT_FOUND");
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("rows", rows);
        reply.addProperty("status", "OK");
        return reply;
    }
}
