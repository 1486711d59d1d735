package com.alrebex.radroller.model;

/**
 * One entry of the main menu.
 */
public class MenuModel {

    /**
     * The shown text only. MainActivity picks sections by position, never by this name.
     */
    public String menuName;

    public MenuModel(String menuName) {
        this.menuName = menuName;
    }
}
