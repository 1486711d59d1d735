/*
 * The signed-in user as parsed from the stored JSON or from a server reply.
 */
package com.alrebex.radroller.model;

/**
 * The signed-in user; email and authentication_token go with every request.
 */
public class User {

    int id;
    String email, authentication_token;
    /**
     * Both public and settable, so a profile edit can replace it on the shared user.
     */
    public Profile profile;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getAuthentication_token() {
        return authentication_token;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
