package org.cocos2dx.lua;

// Hands platform events to the game's Lua function onPlatformFunc.

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LuaJavaBridge {
    /**
     * The Lua side must define a global function onPlatformFunc that takes one string.
     */
    public static void pushPlatformFunc(String value) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onPlatformFunc", value);
    }
}
