package com.tellerel.gamesdk.listener;

// Called when a dialog is done.
public interface EmptyListener {
    void notice();
}
