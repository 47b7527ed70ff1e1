/*
 * Holds the coin pay page config. The lists have no setters and come only from reflection.
 */
package com.tellerel.gamesdk.beans;

import java.util.ArrayList;

// Coin pay page config: preset amounts and pay ways.
public class PayConfigBean {
    public static class Data {
        private ArrayList<String> goods;
        private ArrayList<PayMent> payment;

        public ArrayList<String> getGoods() { return goods; }
        public ArrayList<PayMent> getPayment() { return payment; }

        public static class PayMent {
            private String type, name;
            /**
             * select is the only field code can change. It starts false unless the JSON sets it,
             * which lets a screen mark the chosen pay way.
             */
            private boolean select;

            public String getType() { return type; }
            public String getName() { return name; }
            public boolean getSelect() { return select; }
            public void setSelect(boolean select) { this.select = select; }
        }
    }
}
