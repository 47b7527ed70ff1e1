/*
 * Describes the game's role. Each setter returns this, so the game can fill all six fields in one
 * chained expression before the bean is passed on.
 */
package com.tellerel.gamesdk.beans;

// The game's role, uploaded with SmallListApi.upRole.
public class RoleBean {
    /**
     * Level and power are strings as well, so no numeric range is checked here. Unset fields stay
     * null.
     */
    private String roleName, charId, level, power, serverId, serverName;

    public String getRoleName() { return roleName; }
    public String getCharId() { return charId; }
    public String getLevel() { return level; }
    public String getPower() { return power; }
    public String getServerId() { return serverId; }
    public String getServerName() { return serverName; }

    public RoleBean setRoleName(String roleName) { this.roleName = roleName; return this; }
    public RoleBean setCharId(String charId) { this.charId = charId; return this; }
    public RoleBean setLevel(String level) { this.level = level; return this; }
    public RoleBean setPower(String power) { this.power = power; return this; }
    public RoleBean setServerId(String serverId) { this.serverId = serverId; return this; }
    public RoleBean setServerName(String serverName) { this.serverName = serverName; return this; }

    @Override
    public String toString() {
        // Lists all six fields. An unset one appears as the text null.
        return "RoleBean{roleName=" + roleName + ", charId=" + charId + ", level=" + level + ", power=" + power
                + ", serverId=" + serverId + ", serverName=" + serverName + "}";
    }
}
