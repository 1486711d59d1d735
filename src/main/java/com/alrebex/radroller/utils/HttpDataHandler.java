/*
 * Funnels the three public methods into send, which opens one connection per call, adds the
 * identity and JSON headers, writes the body only when one is given, and reads the reply as text.
 * getData and deleteData differ only in name: both send no body, with the method the caller
 * chooses.
 */
package com.alrebex.radroller.utils;

import com.amazonaws.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the app's requests, signed with the user's email and token, and returns the reply body
 * (also for an error status), or null when no reply came.
 */
public class HttpDataHandler {

    public String getData(String urlString, String email, String token, String method) {
        return send(urlString, email, token, null, method);
    }

    public String sendDataWithHeader(String urlString, String email, String token, String json, String method) {
        return send(urlString, email, token, json, method);
    }

    public String deleteData(String urlString, String email, String token, String method) {
        return send(urlString, email, token, null, method);
    }

    private String send(String urlString, String email, String token, String json, String method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-User-Email", email);
            connection.setRequestProperty("X-User-Token", token);
            connection.setRequestProperty("Accept", "application/json");
            if (json != null) {
                // Output must be enabled and Content-Type set before getOutputStream, since
                // headers cannot change once the request body is being written.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A status of 400 or more is read from the error stream, so a 502 page comes back as
            // its text; that stream may be null when the reply has no body, which gives null.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return null;
            }
            try (InputStream body = in) {
                return IOUtils.toString(body);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, the early null return included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
