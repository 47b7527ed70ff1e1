package com.tellerel.gamesdk.utils.gson;

// Parses JSON object text into the SDK's JsonObject.
public class JsonParser {
    public JsonObject parse(String json) {
        return new JsonObject(com.google.gson.JsonParser.parseString(json).getAsJsonObject());
    }
}
