/*
 * Holds one tool name paired with a float used percentage. The fields are public and also have
 * getter/setter pairs, and ProfilePageData keeps a list of these objects.
 */
package com.alrebex.radroller.model;

public class Body_Area {

    public String tool_name;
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
}
