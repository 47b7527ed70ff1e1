package com.tellerel.gamesdk.utils.gson;

import com.google.gson.JsonElement;

// A parsed JSON object, over com.google.gson.JsonObject.
public class JsonObject {
    private final com.google.gson.JsonObject object;

    JsonObject(com.google.gson.JsonObject object) {
        this.object = object;
    }

    public JsonObject getAsJsonObject() {
        return this;
    }

    public JsonElement get(String name) {
        return object.get(name);
    }
}
