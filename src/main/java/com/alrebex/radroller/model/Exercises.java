/*
 * Wraps a list of Excercise objects under the field exercises. The list is null until setExercises
 * is called.
 */
package com.alrebex.radroller.model;

import java.util.ArrayList;

public class Exercises {
    ArrayList<Excercise> exercises;

    public ArrayList<Excercise> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<Excercise> exercises) {
        this.exercises = exercises;
    }
}
