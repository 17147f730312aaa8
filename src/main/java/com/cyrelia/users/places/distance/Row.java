/*
 * Wraps the Element cells of one result row, in the order the JSON lists them.
 */
package com.cyrelia.users.places.distance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Row {

    @SerializedName("elements")
    @Expose
    public List<Element> elements = null;

}
