package com.alrebex.radroller.model;

/**
 * One focus category of the playlist screen, with its picture.
 */
public class Categories {

    /**
     * Gson fills these by field name, so the names must match the keys of the home data.
     */
    String name, image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
