package org.cocos2dx.lua;

// The logged-in player as the game knows it (set by LoginLogic).

public class UserInfos {
    /**
     * All static and null until LoginLogic sets them; tests treat a non-null mUniqueKey as a
     * finished game-server login.
     */
    public static String mAccount;
    public static String mToken;
    public static String mDistPlayerId;
    public static String mUniqueKey;
}
