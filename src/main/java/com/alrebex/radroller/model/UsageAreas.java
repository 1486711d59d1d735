package com.alrebex.radroller.model;

/**
 * One body area that a usage works on.
 */
public class UsageAreas {

    /**
     * The text AddUsageListFragment groups by and matches exactly.
     */
    String name;

    public String getName() {
        return name;
    }
}
