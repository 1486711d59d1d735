/*
 * Wraps a list of Rad_tools under rad_tools. The list stays null until setRad_tools is called.
 */
package com.alrebex.radroller.model;

import java.util.ArrayList;

public class FilterTools {

    ArrayList<Rad_tools> rad_tools;

    public ArrayList<Rad_tools> getRad_tools() {
        return rad_tools;
    }

    public void setRad_tools(ArrayList<Rad_tools> rad_tools) {
        this.rad_tools = rad_tools;
    }
}
