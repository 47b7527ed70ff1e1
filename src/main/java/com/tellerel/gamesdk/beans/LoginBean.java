/*
 * Data holds the token, uid and idcard_verify value of a login answer, read only through getters.
 */
package com.tellerel.gamesdk.beans;

// Answer of every login action.
public class LoginBean {
    public static class Data {
        private String sdk_token, uid;
        /**
         * An int, so a missing key reads as 0.
         */
        private int idcard_verify;

        public String getSdk_token() { return sdk_token; }
        public String getUid() { return uid; }
        public int getIdcard_verify() { return idcard_verify; }
    }
}
