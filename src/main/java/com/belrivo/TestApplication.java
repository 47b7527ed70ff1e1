/*
 * Application that initialises AppConfig with the base context before the parent attaches, then in
 * onCreate hands itself to the factory's activity adapter before the parent's onCreate runs.
 */
package com.belrivo;

import android.content.Context;

import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.zhiqugame.ChannelApplication;
import com.quicksdk.utility.AppConfig;
import com.quicksdk.utility.a;

public class TestApplication extends ChannelApplication {

	private IAdapterFactory api = null;

	@Override
	protected void attachBaseContext(Context base) {
		AppConfig.getInstance().init(base);
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		api = a.a();
		api.adtActivity().onApplicationInit(this);
		super.onCreate();
	}

}
