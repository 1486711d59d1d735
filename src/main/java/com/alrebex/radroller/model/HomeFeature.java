/*
 * Bundles the figures for one home view. These are a storage bucket name with its two key strings,
 * the most rolled area, a count of completed usages, lists of favourite usages, categories and
 * most used tools, and one featured playlist. It only stores what is set, and adds no logic beyond
 * toString. Note that the list setter is spelled setMost_used_tools, while the getter and the
 * field use most_used_tool.
 */
package com.alrebex.radroller.model;

import java.util.ArrayList;

public class HomeFeature {
    String bucket_name, access_key, secret_key, most_rolled_area;
    int completed_usages;

    ArrayList<Fav_usages> fav_usages;
    ArrayList<Categories> categories;
    ArrayList<Most_used_tool> most_used_tool;
    Feature_playlist feature_playlist;

    public String getBucket_name() {
        return bucket_name;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    public String getAccess_key() {
        return access_key;
    }

    public void setAccess_key(String access_key) {
        this.access_key = access_key;
    }

    public String getSecret_key() {
        return secret_key;
    }

    public void setSecret_key(String secret_key) {
        this.secret_key = secret_key;
    }

    public ArrayList<Categories> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Categories> categories) {
        this.categories = categories;
    }

    public ArrayList<Fav_usages> getFav_usages() {
        return fav_usages;
    }

    public void setFav_usages(ArrayList<Fav_usages> fav_usages) {
        this.fav_usages = fav_usages;
    }

    public Feature_playlist getFeature_playlist() {
        return feature_playlist;
    }

    public void setFeature_playlist(Feature_playlist feature_playlist) {
        this.feature_playlist = feature_playlist;
    }

    public int getCompleted_usages() {
        return completed_usages;
    }

    public void setCompleted_usages(int completed_usages) {
        this.completed_usages = completed_usages;
    }

    public ArrayList<Most_used_tool> getMost_used_tool() {
        return most_used_tool;
    }

    public void setMost_used_tools(ArrayList<Most_used_tool> most_used_tool) {
        this.most_used_tool = most_used_tool;
    }

    public String getMost_rolled_area() {
        return most_rolled_area;
    }

    public void setMost_rolled_area(String most_rolled_area) {
        this.most_rolled_area = most_rolled_area;
    }

    /**
     * Builds a short text from the area, the name of the first most used tool, and the image of
     * the first tool of the first favourite usage. Because it reads element 0 of three lists, it
     * throws if any of them is null or empty. For example, area "Back", tool "T" and image "i"
     * give "Back used tool=Tfav usage==i", with no space before "fav".
     */
    @Override
    public String toString() {
        return getMost_rolled_area() + " used tool=" + getMost_used_tool().get(0).tool_name + "fav usage==" + getFav_usages().get(0).rad_tools.get(0).image;
    }
}
