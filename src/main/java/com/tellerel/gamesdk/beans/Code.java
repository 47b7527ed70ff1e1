package com.tellerel.gamesdk.beans;

// Heartbeat answer: code 1 = token alive, other codes carry a message.
public class Code {
    /**
     * Filled only from the parsed answer. With no setters, a missing code reads as 0.
     */
    private int code;
    private String message;

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
