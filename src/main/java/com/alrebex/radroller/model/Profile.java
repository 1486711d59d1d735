package com.alrebex.radroller.model;

/**
 * The user's profile; first_name holds the whole display name.
 */
public class Profile {

    /**
     * Public, so other code can set it directly; last_name has no getter.
     */
    public String first_name;
    String last_name, image;

    public String getFirst_name() {
        return first_name;
    }

    public String getImage() {
        return image;
    }
}
