package com.alrebex.radroller.model;

import java.util.ArrayList;

/**
 * Holds every sub category; the list stays null until set.
 */
public class SubCategories {

    /**
     * Filled from the key "sub_categories".
     */
    ArrayList<SubCategory> sub_categories;

    public ArrayList<SubCategory> getSub_categories() {
        return sub_categories;
    }
}
