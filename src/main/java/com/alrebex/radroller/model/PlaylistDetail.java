/*
 * Pairs one Playlist with a list of Excercise entries. Both stay null until set, and nothing here
 * checks that the list belongs to that playlist.
 */
package com.alrebex.radroller.model;

import java.util.ArrayList;

public class PlaylistDetail {
    ArrayList<Excercise> exercises;
    Playlist playlist;

    public ArrayList<Excercise> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<Excercise> exercises) {
        this.exercises = exercises;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }
}
