package com.alrebex.radroller.model;

/**
 * One rolling tool: its name and picture.
 */
public class Rad_tools {

    int id;
    String tool_name, image;

    /**
     * The text AddUsageListFragment groups by and matches exactly.
     */
    public String getTool_name() {
        return tool_name;
    }

    public String getImage() {
        return image;
    }
}
