/*
 * A playlist as parsed from the server, read through getters and parsed by field name.
 */
package com.alrebex.radroller.model;

/**
 * One playlist; time is in minutes, and the two flags are the signed-in user's.
 */
public class Playlist {

    int id, time;
    String name, image, sub_image, intensity, about;
    /**
     * Only these two flags have setters, so the model can be changed locally; every other field
     * changes only by parsing a new reply.
     */
    boolean is_favorited, is_completed;

    public int getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSub_image() {
        return sub_image;
    }

    public String getIntensity() {
        return intensity;
    }

    public String getAbout() {
        return about;
    }

    public boolean isIs_favorited() {
        return is_favorited;
    }

    public void setIs_favorited(boolean is_favorited) {
        this.is_favorited = is_favorited;
    }

    public void setIs_completed(boolean is_completed) {
        this.is_completed = is_completed;
    }
}
