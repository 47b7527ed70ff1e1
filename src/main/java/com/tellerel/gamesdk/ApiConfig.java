package com.tellerel.gamesdk;

// The SDK server's base URL (a run or test points it at the local stand-in).
public class ApiConfig {
    /**
     * Mutable and read when requests are built, so any change must happen before the first
     * request.
     */
    public static String baseUrl = "https://api.sdk-host.example/";
}
