/*
 * Carries a user's summary figures: three int counts for day streak, usages and playlists, and two
 * lists. One list holds Body_Area and the other Tool_Usage, and each element pairs a tool name
 * with a float percentage. The fields are public and are also reachable through getters and
 * setters. Both lists stay null until set.
 */
package com.alrebex.radroller.model;

import java.util.ArrayList;

public class ProfilePageData {

    public int day_streak;
    public int usages;
    /**
     * A count of playlists held as an int, not a Playlist object.
     */
    public int playlist;
    public ArrayList<Body_Area> body_Area;
    public ArrayList<Tool_Usage> tool_usage;

    public int getDay_streak() {
        return day_streak;
    }

    public void setDay_streak(int day_streak) {
        this.day_streak = day_streak;
    }

    public int getUsages() {
        return usages;
    }

    public void setUsages(int usages) {
        this.usages = usages;
    }

    public int getPlaylist() {
        return playlist;
    }

    public void setPlaylist(int playlist) {
        this.playlist = playlist;
    }

    public ArrayList<Body_Area> getBody_Area() {
        return body_Area;
    }

    public void setBody_Area(ArrayList<Body_Area> body_Area) {
        this.body_Area = body_Area;
    }

    public ArrayList<Tool_Usage> getTool_usage() {
        return tool_usage;
    }

    public void setTool_usage(ArrayList<Tool_Usage> tool_usage) {
        this.tool_usage = tool_usage;
    }
}
