/*
 * Holds one page of the notice list. It has no setters, so its fields are only filled by
 * reflection, such as Gson's, and data is null when the answer lacks it.
 */
package com.tellerel.gamesdk.beans;

import java.util.ArrayList;

// One page of the notice list.
public class NoticeBean {
    private int max_p;
    private ArrayList<Data> data;

    public int getMax_p() { return max_p; }
    public ArrayList<Data> getData() { return data; }

    public static class Data {
        private String id, title, time;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getTime() { return time; }
    }
}
