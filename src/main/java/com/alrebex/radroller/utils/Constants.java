package com.alrebex.radroller.utils;

public class Constants {

    /**
     * Every request path in this package is appended to this root.
     */
    public static final String BASE_URL = "https://api.example/api/v1";
}
