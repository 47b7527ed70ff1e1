package com.tellerel.gamesdk.listener;

// A yes/no result.
public interface BooleanListener {
    /**
     * Boxed, so an implementation can receive null as well as true or false.
     */
    void result(Boolean success);
}
