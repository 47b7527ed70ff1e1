/*
 * Holds the small accounts from the server answer. Only Small_list is Serializable, so a single
 * row can be put into a Bundle but the outer Data cannot.
 */
package com.tellerel.gamesdk.beans;

import java.io.Serializable;
import java.util.ArrayList;

// The small (game) accounts of the logged-in platform account.
public class SmallBean {
    public static class Data {
        private ArrayList<Small_list> small_list;

        public ArrayList<Small_list> getSmall_list() { return small_list; }

        public static class Small_list implements Serializable {
            private String token = "", uid, user_name;   // "" = no choice (ChangeNumFragment)
            private int is_login;
            private boolean select;

            /**
             * The explicit no-arg constructor lets Gson run the field initializers, so token keeps
             * its empty default when the answer has no token.
             */
            public Small_list() {
            }

            public String getToken() { return token; }
            public String getUid() { return uid; }
            public String getUser_name() { return user_name; }
            public int getIs_login() { return is_login; }
            public boolean getSelect() { return select; }
        }
    }
}
