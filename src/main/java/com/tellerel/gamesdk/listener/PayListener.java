package com.tellerel.gamesdk.listener;

// Pay result for the game.
public interface PayListener {
    /**
     * Only an order id string comes back; the amount is not echoed.
     */
    void success(String orderId);

    void error(String msg);
}
