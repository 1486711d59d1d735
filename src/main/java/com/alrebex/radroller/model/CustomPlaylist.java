/*
 * A custom playlist as parsed from the server: id, name, image and its exercises.
 */
package com.alrebex.radroller.model;

import java.util.ArrayList;

/**
 * One playlist the user made, with its exercises.
 */
public class CustomPlaylist {

    int id;
    String name, image;
    /**
     * Parsed as CustomExercise, which carries the same fields as Excercise.
     */
    ArrayList<CustomExercise> exercises;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<CustomExercise> getExercises() {
        return exercises;
    }
}
