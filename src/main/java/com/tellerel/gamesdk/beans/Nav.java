/*
 * NavBuilder fills a private Nav field by field, and build returns that same object. Setter calls
 * made after build still change the Nav already returned, so build each builder once.
 */
package com.tellerel.gamesdk.beans;

import java.io.Serializable;

// A route to an SDK page (type = page code), built with NavBuilder or read from JSON.
public class Nav implements Serializable {
    private String name, type, url, content, id, android_app;
    /**
     * Defaults to false, but setBack(null) or a JSON null can still leave it null.
     */
    private Boolean back = false;
    /**
     * Declared as Object, so a value stored here must itself be Serializable for the Nav to
     * serialise.
     */
    private Object o;

    public String getName() { return name; }
    public String getType() { return type; }
    public String getUrl() { return url; }
    public String getContent() { return content; }
    public String getId() { return id; }
    public String getAndroid_app() { return android_app; }
    public Boolean getBack() { return back; }
    public Object getO() { return o; }

    public static class NavBuilder {
        private final Nav nav = new Nav();

        /**
         * Only name and type are required. Every other field stays null, except back, which stays
         * false.
         */
        public NavBuilder(String name, String type) {
            nav.name = name;
            nav.type = type;
        }

        public NavBuilder setO(Object o) { nav.o = o; return this; }
        public NavBuilder setBack(Boolean back) { nav.back = back; return this; }
        public NavBuilder setContent(String content) { nav.content = content; return this; }
        public NavBuilder setUrl(String url) { nav.url = url; return this; }
        public NavBuilder setId(String id) { nav.id = id; return this; }
        public Nav build() { return nav; }
    }
}
