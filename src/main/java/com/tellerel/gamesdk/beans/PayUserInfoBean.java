package com.tellerel.gamesdk.beans;

// Pay page header: bound account, coin balance, avatar.
public class PayUserInfoBean {
    public static class Data {
        /**
         * coin is the string as sent, not a number to compute with.
         */
        private String bind, coin, face;

        public String getBind() { return bind; }
        public String getCoin() { return coin; }
        public String getFace() { return face; }
    }
}
