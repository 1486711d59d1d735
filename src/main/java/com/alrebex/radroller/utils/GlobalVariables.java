/*
 * Keeps every field static, so any screen reads and replaces the same references without holding
 * an object; the single instance carries no data. Only the four filter lists and customUsages are
 * built here, on the first getInstance call, so they are null until then; the other fields stay
 * null until other code assigns them.
 */
package com.alrebex.radroller.utils;

import com.alrebex.radroller.model.CustomPlaylist;
import com.alrebex.radroller.model.Excercise;
import com.alrebex.radroller.model.Exercises;
import com.alrebex.radroller.model.FavPlaylists;
import com.alrebex.radroller.model.FavUsagelist;
import com.alrebex.radroller.model.FilterTools;
import com.alrebex.radroller.model.HomeFeature;
import com.alrebex.radroller.model.PlaylistDetail;
import com.alrebex.radroller.model.Playlists;
import com.alrebex.radroller.model.ProfilePageData;
import com.alrebex.radroller.model.SubCategories;
import com.alrebex.radroller.model.User;

import java.util.ArrayList;

/**
 * State shared by the screens: the signed-in user, the data loaded from the server and the
 * filter ticks. getInstance() sets up the lists once.
 */
public class GlobalVariables {

    private static GlobalVariables instance;

    public static User mUser;
    public static HomeFeature homeFeature;
    public static Playlists playlists, playliststemp, playlistsFocus;
    public static SubCategories subCategories;
    public static String selectedFocus;
    public static FilterTools filterTools;
    public static PlaylistDetail playlistDetail, customUsages;
    public static CustomPlaylist customPlaylist;
    public static Exercises exercises, addListUsages;
    public static FavPlaylists favoritePlaylists;
    public static FavUsagelist favUsagelist;
    public static ProfilePageData profilePageData;
    public static ArrayList<String> mToolFilter, mBodyFilter, mPlayToolFilter, mPlayFocusFilter;

    public static GlobalVariables getInstance() {
        // The test driver nulls every static reference here, instance included, before each run,
        // so this branch runs again and starts from empty lists.
        if (instance == null) {
            instance = new GlobalVariables();
            mToolFilter = new ArrayList<>();
            mBodyFilter = new ArrayList<>();
            mPlayToolFilter = new ArrayList<>();
            mPlayFocusFilter = new ArrayList<>();
            customUsages = new PlaylistDetail();
            // An empty exercise list, so adding to customUsages needs no null check.
            customUsages.setExercises(new ArrayList<Excercise>());
        }
        return instance;
    }
}
