/*
 * A static holder for one GameRoleInfo that every caller shares. setGameRoleInfo replaces it, and
 * each getter reads one field of whatever role was set last.
 */
package com.quicksdk.apiadapter.zhiqugame;

// Keeps the last game role the game reported; each getter gives "" while none is set.

import com.quicksdk.entity.GameRoleInfo;

public class CheckGameRoleInfo {
    private static GameRoleInfo roleInfo;

    /**
     * Passing null clears the role, after which every getter returns "" again.
     */
    public static void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        roleInfo = gameRoleInfo;
    }

    public static String getServerID() {
        return roleInfo == null ? "" : roleInfo.getServerID();
    }

    public static String getServerName() {
        return roleInfo == null ? "" : roleInfo.getServerName();
    }

    public static String getGameRoleID() {
        return roleInfo == null ? "" : roleInfo.getGameRoleID();
    }

    public static String getGameRoleName() {
        return roleInfo == null ? "" : roleInfo.getGameRoleName();
    }

    public static String getGameRoleLevel() {
        return roleInfo == null ? "" : roleInfo.getGameRoleLevel();
    }
}
