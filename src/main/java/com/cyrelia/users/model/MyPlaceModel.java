/*
 * One autocomplete prediction: the text shown to the user and the place id.
 */
package com.cyrelia.users.model;

public class MyPlaceModel {

    public String description;
    public String placeId;

    public MyPlaceModel(String description, String placeId) {
        this.description = description;
        this.placeId = placeId;
    }
}
