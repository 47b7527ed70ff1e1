package com.tellerel.gamesdk.beans;

// One notice; content is Base64 of HTML.
public class NoticeInfoBean {
    public static class Data {
        private String title, time, content;

        public String getTitle() { return title; }
        public String getTime() { return time; }
        /**
         * Returned as stored, still Base64; decoding it to HTML is left to the caller.
         */
        public String getContent() { return content; }
    }
}
