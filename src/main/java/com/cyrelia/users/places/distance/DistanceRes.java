/*
 * Gson target for a distance lookup reply, holding the origin and destination address lists, a
 * status string and the result rows; Jackson is told to skip JSON properties that have no matching
 * field.
 */
package com.cyrelia.users.places.distance;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DistanceRes {

    @SerializedName("destination_addresses")
    @Expose
    public List<String> destinationAddresses = null;
    @SerializedName("origin_addresses")
    @Expose
    public List<String> originAddresses = null;
    @SerializedName("rows")
    @Expose
    public List<Row> rows = null;
    @SerializedName("status")
    @Expose
    public String status;

}
