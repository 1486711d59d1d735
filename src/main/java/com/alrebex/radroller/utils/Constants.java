package com.alrebex.radroller.utils;

public class Constants {

    /**
     * Every request path in this package is appended to this root. The system property
     * radroller.base_url points it at another server.
     */
    public static final String BASE_URL = System.getProperty("radroller.base_url", "https://api.example/api/v1");
}
