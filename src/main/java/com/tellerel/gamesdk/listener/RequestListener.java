package com.tellerel.gamesdk.listener;

// Answer of one server request, called on the UI thread.
public interface RequestListener<T> {
    /**
     * T is the parsed payload, for example String or LoginBean.Data in the login screens.
     */
    void onSuccess(T data);

    void error(String msg);
}
