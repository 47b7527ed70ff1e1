/*
 * Pairs an account name with its saved password. The no-argument constructor leaves both null for
 * a parser to fill.
 */
package com.tellerel.gamesdk.beans;

// A saved login (password is RequestUtils.aesEcb text).
public class MemberUserBean {
    private String name, password;

    public MemberUserBean() {
    }

    public MemberUserBean(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() { return name; }
    public String getPassword() { return password; }
}
