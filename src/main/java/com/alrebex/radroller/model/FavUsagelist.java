/*
 * Holds a list of FavUsage wrappers under user_exercise. Each element carries one Excercise, and
 * the list stays null until set.
 */
package com.alrebex.radroller.model;

import java.util.ArrayList;

public class FavUsagelist {

    public ArrayList<FavUsage> user_exercise;

    public ArrayList<FavUsage> getUser_exercise() {
        return user_exercise;
    }

    public void setUser_exercise(ArrayList<FavUsage> user_exercise) {
        this.user_exercise = user_exercise;
    }
}
