/*
 * Carries the game's pay order. The setters each return this, so a whole order can be built in one
 * chained expression. Because the class is Serializable, it can be put into an Intent or a Bundle.
 */
package com.tellerel.gamesdk.beans;

import java.io.Serializable;

// The game's pay order handed to KyzhPayActivity.
public class PayBean implements Serializable {
    /**
     * Every value, amount included, is kept as the string the game set. Unset fields stay null.
     */
    private String cpOrderId, serverId, amount, charid, extinfo;

    public String getCpOrderId() { return cpOrderId; }
    public String getServerId() { return serverId; }
    public String getAmount() { return amount; }
    public String getCharid() { return charid; }
    public String getExtinfo() { return extinfo; }

    public PayBean setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; return this; }
    public PayBean setServerId(String serverId) { this.serverId = serverId; return this; }
    public PayBean setAmount(String amount) { this.amount = amount; return this; }
    public PayBean setCharid(String charid) { this.charid = charid; return this; }
    public PayBean setExtinfo(String extinfo) { this.extinfo = extinfo; return this; }

    @Override
    public String toString() {
        // Lists all five fields. An unset one appears as the text null.
        return "PayBean{cpOrderId=" + cpOrderId + ", serverId=" + serverId + ", amount=" + amount
                + ", charid=" + charid + ", extinfo=" + extinfo + "}";
    }
}
