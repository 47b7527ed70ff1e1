/*
 * Fields carry the server's JSON key names and are filled from the init answer; the getters only
 * read them. A primitive field reads false or 0 when the answer lacks its key, while a Boolean
 * field or login reads null, so for those callers can tell a missing key apart from false.
 */
package com.tellerel.gamesdk.beans;

// Server init config ("init" action); Data is kept in SdkConfig.config.
public class Config {
    public static class Data {
        private String gonggao, juliang_appid, floatball_icon, xieyi, zhengce, appdown, appicon;
        private boolean floatball, smalluser;
        private int tiao_time, first_login, yinsi;
        /**
         * Boxed, so null means the key was missing, which differs from false.
         */
        private Boolean is_coin;
        /**
         * Null when the answer has no login object; check it before reading app, mobile or
         * username.
         */
        private Login login;

        public String getGonggao() { return gonggao; }
        public String getJuliang_appid() { return juliang_appid; }
        public String getFloatball_icon() { return floatball_icon; }
        public String getXieyi() { return xieyi; }
        public String getZhengce() { return zhengce; }
        public String getAppdown() { return appdown; }
        public String getAppicon() { return appicon; }
        public boolean getFloatball() { return floatball; }
        public boolean getSmalluser() { return smalluser; }
        public int getTiao_time() { return tiao_time; }
        public int getFirst_login() { return first_login; }
        public int getYinsi() { return yinsi; }
        public Boolean getIs_coin() { return is_coin; }
        public Login getLogin() { return login; }

        // Which login ways the login screen offers.
        public static class Login {
            /**
             * Each may be null when its key is missing, so unboxing any of them without a check
             * can throw.
             */
            private Boolean app, mobile, username;

            public Boolean getApp() { return app; }
            public Boolean getMobile() { return mobile; }
            public Boolean getUsername() { return username; }
        }
    }
}
