/*
 * Holds one tool's name, image and float used percentage. It has the same shape as Body_Area plus
 * tool_image, and ProfilePageData keeps a list of these under tool_usage.
 */
package com.alrebex.radroller.model;

public class Tool_Usage {

    public String tool_name, tool_image;
    public float used_percentage;

    public String getTool_name() {
        return tool_name;
    }

    public void setTool_name(String tool_name) {
        this.tool_name = tool_name;
    }

    public float getUsed_percentage() {
        return used_percentage;
    }

    public void setUsed_percentage(float used_percentage) {
        this.used_percentage = used_percentage;
    }

    public String getTool_image() {
        return tool_image;
    }

    public void setTool_image(String tool_image) {
        this.tool_image = tool_image;
    }
}
