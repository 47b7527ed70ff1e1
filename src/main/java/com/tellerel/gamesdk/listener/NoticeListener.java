package com.tellerel.gamesdk.listener;

// Result of the notice request.
public interface NoticeListener {
    /**
     * The notice comes as one string, not as a NoticeBean.
     */
    void success(String notice);

    void error(String msg);
}
