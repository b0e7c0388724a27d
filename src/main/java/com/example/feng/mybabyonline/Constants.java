package com.example.feng.mybabyonline;

/**
 * App-wide settings.
 */
public class Constants {

    /**
     * When the verification-code view was last shown (milliseconds).
     */
    public static long Last_code_time;

    /**
     * The server that every request and image address goes to, always ending with "/macs_kindy/".
     * The system property "mybaby.server" overrides the default.
     */
    public static String serverUrl() {
        return System.getProperty("mybaby.server", "http://203.0.113.10:9012/macs_kindy/");
    }

    /**
     * The one JSON endpoint that the requests carrying a "requestCode" are posted to.
     */
    public static String jsonUrl() {
        return serverUrl() + "api/json";
    }
}
