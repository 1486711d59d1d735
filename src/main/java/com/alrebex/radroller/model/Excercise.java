/*
 * Describes one usage: an id, its name, description, notes, a video link, a combo image, three
 * flags and two lists of tools and body areas. The adapters choose its picture by is_combo. When
 * is_combo is true they use combo_image; otherwise they use the image of the first entry in
 * rad_tools. AddUsageListAdapter matches these objects by id rather than by identity, because
 * separately loaded copies of the same usage are different objects. Both lists stay null until
 * their setters run.
 */
package com.alrebex.radroller.model;

import java.util.ArrayList;

public class Excercise {

    /**
     * The id compared in AddUsageListAdapter.added to decide whether the playlist already holds
     * this usage. Two copies with equal ids count as the same usage.
     */
    int id;
    String name, description, notes, video_url, combo_image;
    boolean is_combo, is_favorited, is_completed;

    /**
     * For a usage with is_combo false, the adapters read element 0's image, so this list needs at
     * least one tool in that case.
     */
    ArrayList<Rad_tools> rad_tools;
    ArrayList<UsageAreas> body_areas;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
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

    public ArrayList<Rad_tools> getRad_tools() {
        return rad_tools;
    }

    public void setRad_tools(ArrayList<Rad_tools> rad_tools) {
        this.rad_tools = rad_tools;
    }

    public ArrayList<UsageAreas> getBody_areas() {
        return body_areas;
    }

    public void setBody_areas(ArrayList<UsageAreas> body_areas) {
        this.body_areas = body_areas;
    }

    public boolean isIs_favorited() {
        return is_favorited;
    }

    public void setIs_favorited(boolean is_favorited) {
        this.is_favorited = is_favorited;
    }

    public boolean isIs_completed() {
        return is_completed;
    }

    public void setIs_completed(boolean is_completed) {
        this.is_completed = is_completed;
    }
}
