/*
 * Holds the floating-ball page data: the user's balances, names and pay switches, five nav lists
 * and a title. There are no setters, so only reflection fills the fields. Both this class and User
 * are Serializable, so the whole object can be put into an Intent or a Bundle.
 */
package com.tellerel.gamesdk.beans;

import java.io.Serializable;
import java.util.ArrayList;

// Floating-ball page data: the user and five groups of page links.
public class UserBallBean implements Serializable {
    private User user;
    /**
     * Each nav list is null, not empty, when its key is missing from the answer.
     */
    private ArrayList<Nav> nav_1, nav_2, nav_3, nav_4, nav_5;
    private String nav_title;

    public User getUser() { return user; }
    public ArrayList<Nav> getNav_1() { return nav_1; }
    public ArrayList<Nav> getNav_2() { return nav_2; }
    public ArrayList<Nav> getNav_3() { return nav_3; }
    public ArrayList<Nav> getNav_4() { return nav_4; }
    public ArrayList<Nav> getNav_5() { return nav_5; }
    public String getNav_title() { return nav_title; }

    public static class User implements Serializable {
        private String coin, user_name, bind_url, bind, head, pet_name, coin_name, bind_name, phone;
        /**
         * These are boxed Booleans, so they are null when the answer omits them. Unboxing one
         * without a null check throws.
         */
        private Boolean coin_pay, bind_pay;

        public String getCoin() { return coin; }
        public String getUser_name() { return user_name; }
        public String getBind_url() { return bind_url; }
        public String getBind() { return bind; }
        public String getHead() { return head; }
        public String getPet_name() { return pet_name; }
        public String getCoin_name() { return coin_name; }
        public String getBind_name() { return bind_name; }
        public String getPhone() { return phone; }
        public Boolean getCoin_pay() { return coin_pay; }
        public Boolean getBind_pay() { return bind_pay; }
    }
}
