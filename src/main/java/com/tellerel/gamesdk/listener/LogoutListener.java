package com.tellerel.gamesdk.listener;

// Logout (or session ended) notice for the game.
public interface LogoutListener {
    /**
     * Also the type taken by setChangeAmountListener in IKyzhApi.
     */
    void success();

    void error(String msg);
}
