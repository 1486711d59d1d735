/*
 * Wraps a single Excercise under the public field exercise, with a getter and setter.
 */
package com.alrebex.radroller.model;

public class FavUsage {

    public Excercise exercise;

    public Excercise getExercise() {
        return exercise;
    }

    public void setExercise(Excercise exercise) {
        this.exercise = exercise;
    }
}
