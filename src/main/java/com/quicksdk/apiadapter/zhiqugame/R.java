package com.quicksdk.apiadapter.zhiqugame;

public final class R {
    private R() {}
    	
}
