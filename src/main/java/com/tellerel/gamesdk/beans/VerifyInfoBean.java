package com.tellerel.gamesdk.beans;

// Real-name page data (texts, saved name and id card, whether editable).
public class VerifyInfoBean {
    public static class Data {
        private String text, text1, text2, name, idcard;
        /**
         * Boxed Boolean: null when the server omits edit, which is neither true nor false.
         */
        private Boolean edit;

        public String getText() { return text; }
        public String getText1() { return text1; }
        public String getText2() { return text2; }
        public String getName() { return name; }
        public String getIdcard() { return idcard; }
        public Boolean getEdit() { return edit; }
    }
}
