/*
 * Wraps a list of CustomPlaylist entries under the field custom_playlist. The list stays null
 * until the setter fills it.
 */
package com.alrebex.radroller.model;

import java.util.ArrayList;

public class CustomPlaylists {
    ArrayList<CustomPlaylist> custom_playlist;

    public ArrayList<CustomPlaylist> getCustom_playlist() {
        return custom_playlist;
    }

    public void setCustom_playlist(ArrayList<CustomPlaylist> custom_playlist) {
        this.custom_playlist = custom_playlist;
    }
}
