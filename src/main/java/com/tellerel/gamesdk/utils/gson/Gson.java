package com.tellerel.gamesdk.utils.gson;

// The SDK's JSON mapper, over com.google.gson.Gson.
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
