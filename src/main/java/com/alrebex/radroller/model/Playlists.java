package com.alrebex.radroller.model;

import java.util.ArrayList;

/**
 * Holds a list of playlists; the list stays null until set.
 */
public class Playlists {

    ArrayList<Playlist> playlists;

    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }

    /**
     * Keeps the given list itself, so later changes to it show through.
     */
    public void setPlaylists(ArrayList<Playlist> playlists) {
        this.playlists = playlists;
    }
}
