package com.alrebex.radroller.model;

/**
 * A sub category of a focus category; category_name names its parent.
 */
public class SubCategory extends Categories {

    /**
     * Filled from the key "category_name"; name and image come from Categories.
     */
    String category_name;

    public String getCategory_name() {
        return category_name;
    }
}
