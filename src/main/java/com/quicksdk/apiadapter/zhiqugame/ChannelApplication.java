/*
 * Hands the application object to the channel SDK after the base Application setup has run.
 */
package com.quicksdk.apiadapter.zhiqugame;

import android.app.Application;

import com.tellerel.gamesdk.init.KyzhManager;

public class ChannelApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
		KyzhManager.getInstance().onKyzhAppCreate(this);
	}
}
