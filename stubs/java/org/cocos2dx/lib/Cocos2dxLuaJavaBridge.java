package org.cocos2dx.lib;

// Stand-in for the game engine's (cocos2d-x) Lua bridge: there is no Lua here, the call is logged.

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String function, String value) {
        Log.d("Cocos2dxLua", function + "(" + value + ")");
        return 0;
    }
}
