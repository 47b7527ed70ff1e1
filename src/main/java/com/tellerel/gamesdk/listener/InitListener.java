package com.tellerel.gamesdk.listener;

// Result of SDK init / privacy pact.
public interface InitListener {
    void success();

    /**
     * error carries no message, unlike the other listeners.
     */
    void error();
}
