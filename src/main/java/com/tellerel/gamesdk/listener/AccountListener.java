package com.tellerel.gamesdk.listener;

// Login / small-account switch result for the game: the small account's token and uid.
public interface AccountListener {
    void success(String token, String uid);

    void error(String msg);
}
