/*
 * Holds a list of FavPlaylist wrappers under user_playlist. Each element carries one Playlist, and
 * the list stays null until set.
 */
package com.alrebex.radroller.model;

import java.util.ArrayList;

public class FavPlaylists {
    public ArrayList<FavPlaylist> user_playlist;

    public ArrayList<FavPlaylist> getUser_playlist() {
        return user_playlist;
    }

    public void setUser_playlist(ArrayList<FavPlaylist> user_playlist) {
        this.user_playlist = user_playlist;
    }
}
