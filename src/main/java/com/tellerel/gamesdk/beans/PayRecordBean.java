/*
 * Holds one page of pay records. It has no setters, so only reflection fills max_p and data, and
 * data is null when the answer omits it.
 */
package com.tellerel.gamesdk.beans;

import java.util.ArrayList;

// One page of pay records.
public class PayRecordBean {
    private int max_p;
    private ArrayList<Order> data;

    public int getMax_p() { return max_p; }
    public ArrayList<Order> getData() { return data; }

    public static class Order {
        /**
         * Every order field, money and status included, stays the string that was sent.
         */
        private String icon, payment, money, order_time, status;

        public String getIcon() { return icon; }
        public String getPayment() { return payment; }
        public String getMoney() { return money; }
        public String getOrder_time() { return order_time; }
        public String getStatus() { return status; }
    }
}
