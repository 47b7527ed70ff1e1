/*
 * Connects Activity and application lifecycle events to one shared adapter, and most hooks only
 * write a log line under the channel tag. onApplicationInit has to run first. It stores the
 * application Context that getResId reads and builds the tag that the other adapters copy when
 * they initialize. The start, configuration, focus, permission and state hooks do nothing, and
 * getClassLoader and getResources return null.
 */
package com.quicksdk.apiadapter.zhiqugame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter{
	/**
	 * Static, so every adapter reads the same value. It stays "" until onApplicationInit runs.
	 */
	public static String tag = "";
	/**
	 * Holds the Context passed to onApplicationInit for the life of the process.
	 */
	private static Context mContext;

	public static int getResId(String name, String type) {
		// Depends on mContext from onApplicationInit; before that call this throws
		// NullPointerException. A missing resource returns 0.
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	@Override
	public void onApplicationInit(Context app) {
		mContext = app;
		// Writes the static field even though it is reached through this. A channel name of abc
		// gives the tag "channel.abc". SdkAdapter and PayAdapter copy tag when they initialize, so
		// they only get this value if they load after this line.
		this.tag = "channel."+AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		Log.i(tag, "onApplicationInit");
	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(tag, "onCreate");
	}

	@Override
	public void onStart(Activity activity) {
		Log.i(tag, "onStart");
	}

	@Override
	public void onResume(Activity activity) {
		Log.i(tag, "onResume");
	}

	@Override
	public void onPause(Activity activity) {
		Log.i(tag, "onPause");
	}

	@Override
	public void onStop(Activity activity) {
		Log.i(tag, "onStop");
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(tag, "onRestart");
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(tag, "onDestroy");
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(tag, "onNewIntent");
	}

	@Override
	public void startActivity(Intent intent) {

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Log.i(tag, "onActivityResult");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * The holder class loads on the first call, and the JVM then creates the single instance
	 * exactly once.
	 */
	public static ActivityAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	public void attachBaseContext(Context context) {
	}

	@Override
	public ClassLoader getClassLoader() {
		return null;
	}

	@Override
	public Resources getResources() {
		return null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onRestoreInstanceState(Bundle bundle) {
	}

	public void onSaveInstanceState(Bundle bundle) {
	}

	private static class AdapterHolder {
		private static ActivityAdapter adapter = new ActivityAdapter();
	}
}
