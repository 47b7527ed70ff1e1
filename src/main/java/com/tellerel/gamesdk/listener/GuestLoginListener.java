package com.tellerel.gamesdk.listener;

// Result of a role upload.
public interface GuestLoginListener {
    /**
     * Used as the callback of onKyzhUpRole in IKyzhApi.
     */
    void success();

    void error(String msg);
}
