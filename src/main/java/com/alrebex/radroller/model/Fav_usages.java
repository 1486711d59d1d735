/*
 * Gives a short form of a usage, as held in HomeFeature's fav_usages: its id, name, combo flag,
 * combo image and tools. Unlike Excercise, the constructor starts rad_tools as an empty list. It
 * is therefore not null unless setRad_tools is passed null.
 */
package com.alrebex.radroller.model;

import java.util.ArrayList;

public class Fav_usages {

    int id;
    String name, combo_image;
    boolean is_combo;
    ArrayList<Rad_tools> rad_tools;

    /**
     * Starting with an empty list lets callers loop over rad_tools before any setter has run.
     */
    public Fav_usages() {
        this.rad_tools = new ArrayList<>();
    }

    public ArrayList<Rad_tools> getRad_tools() {
        return rad_tools;
    }

    public void setRad_tools(ArrayList<Rad_tools> rad_tools) {
        this.rad_tools = rad_tools;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIs_combo() {
        return is_combo;
    }

    public void setIs_combo(boolean is_combo) {
        this.is_combo = is_combo;
    }

    public String getCombo_image() {
        return combo_image;
    }

    public void setCombo_image(String combo_image) {
        this.combo_image = combo_image;
    }
}
