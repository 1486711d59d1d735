/*
 * Wraps a single Playlist under the public field playlist, with a getter and setter.
 */
package com.alrebex.radroller.model;

public class FavPlaylist {
    public Playlist playlist;

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }
}
