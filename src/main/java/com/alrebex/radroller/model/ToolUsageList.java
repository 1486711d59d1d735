/*
 * Holds one tool's image URL, name and progress, each with a getter and setter. Unlike Tool_Usage,
 * the progress here is an int rather than a float percentage.
 */
package com.alrebex.radroller.model;

public class ToolUsageList {
    String toolImageUrl;
    String toolName;
    int toolProgress;

    public String getToolImageUrl() {
        return toolImageUrl;
    }

    public void setToolImageUrl(String toolImageUrl) {
        this.toolImageUrl = toolImageUrl;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    public int getToolProgress() {
        return toolProgress;
    }

    public void setToolProgress(int toolProgress) {
        this.toolProgress = toolProgress;
    }

}
