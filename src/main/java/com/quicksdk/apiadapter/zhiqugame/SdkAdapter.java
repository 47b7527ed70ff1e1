/*
 * Runs channel SDK startup and exit for QuickSDK. init first shows the channel's agreement and
 * only initializes the channel after the user accepts it, using APPID and LOGIN_KEY from
 * AppConfig. It maps each outcome onto QuickSDK's init notifier. It also registers a listener that
 * handles account changes as a UserAdapter logout. exit asks the channel to log out and forwards
 * the result to the exit notifier. Every notifier helper checks that a notifier is registered, and
 * if none is, the outcome is only logged.
 */
package com.quicksdk.apiadapter.zhiqugame;

import android.app.Activity;
import android.util.Log;

import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.listener.InitListener;
import com.tellerel.gamesdk.listener.LogoutListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {
	/**
	 * Copied from ActivityAdapter.tag once, when the class initializes, so later changes to that
	 * tag are not seen here.
	 */
	private static String	tag					= ActivityAdapter.tag;
	//渠道是否有退出框
	private boolean			channelHasExitDialog	= false;
	/**
	 * Becomes true only after channel init succeeds. Any failure leaves it false.
	 */
	private boolean 	inited=false;
	public boolean isInited() {
		return this.inited;
	}
	@Override
	public void init(final Activity activity) {
		Log.d(tag, "init");

		try {
			
			// Both values are read before the agreement is shown and are then captured by the
			// nested listeners.
			final String appid = AppConfig.getInstance().getConfigValue("APPID");
			final String loginKey = AppConfig.getInstance().getConfigValue("LOGIN_KEY");
			//先展示功能协议，同意后再初始化
			// Init runs only after the user accepts the pact; rejecting it reports failure without
			// calling onKyzhInit.
			KyzhManager.getInstance().onKyzhShowPact(new InitListener() {
				@Override
				public void success() {
					KyzhManager.getInstance().onKyzhInit(activity, appid, loginKey, new InitListener() {
						@Override
						public void success() {
							SdkAdapter.this.initSuccessed();
							// The flag is set after the notifier is called, so code running inside
							// the success notification still sees isInited as false.
							inited = true;
						}
						@Override
						public void error() {
							// The channel gives no error message, so an empty one is reported.
							SdkAdapter.this.initFailed("");
						}
					});
				}
				@Override
				public void error() {
					SdkAdapter.this.initFailed("privacy policy rejected");
				}
			});
			//账号信息修改后的回调，按注销处理
			KyzhManager.getInstance().setChangeAmountListener(new LogoutListener() {
				@Override
				public void success() {
					UserAdapter.getInstance().logoutSuccessed();
				}
				@Override
				public void error(String msg) {
					UserAdapter.getInstance().logoutFailed(msg);
				}
			});

		} catch (Exception e) {
			// 上报错误信息
			ExCollector.reportError(e, ExNode.INIT);
			// Covers exceptions thrown while setting up the agreement or the listener. It does not
			// cover failures that arrive later through the callbacks.
			this.initFailed(e);
		}
	}

	@Override
	public void checkUpdate(Activity activity) {
	}

	@Override
	public void exit(final Activity activity) {
		Log.d(tag, "exit");

		try {
			// Exit is done through the channel's logout call, and its error message goes straight
			// to exitFailed.
			KyzhManager.getInstance().onKyzhLogout(new LogoutListener() {
				@Override
				public void success() {
					SdkAdapter.this.exitSuccessed();
				}
				@Override
				public void error(String msg) {
					SdkAdapter.this.exitFailed(msg);
				}
			});
		} catch (Exception e) {
			// 上报错误信息
			ExCollector.reportError(e, ExNode.EXIT);
			this.exitFailed(e);
		}
	}

	@Override
	public boolean isShowExitDialog() {
		return this.channelHasExitDialog;
	}

	@Override
	public String getSdkSubVersion() {
		// Fixed values that are reported as-is.
		return "1";
	}

	@Override
	public String getChannelSdkVersion() {
		return "5.0";
	}

	public void initSuccessed() {
		Log.d(tag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	/**
	 * Unlike the String overload, this passes a null message through unchanged and also logs the
	 * full stack trace.
	 */
	public void initFailed(Throwable t) {
		Log.e(tag, "init failed");
		printThrowableInfo(t);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(t.getMessage(), "");
		}
	}

	public void initFailed(String msg) {
		Log.e(tag, "init failed:" + msg);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	public void exitSuccessed() {
		Log.d(tag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	public void exitFailed(Throwable e) {
		Log.e(tag, "exit failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
		}
	}

	public void exitFailed(String msg) {
		Log.e(tag, "exit failed :" + msg);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * Writes the stack trace into a StringWriter and logs it as one entry between begin and end
	 * markers. PayAdapter uses this too.
	 */
	public static void printThrowableInfo(Throwable t) {
		Log.e(tag, "====printThrowableInfo begin====");
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		Log.e(tag, writer.toString());
		Log.e(tag, "====printThrowableInfo end====");
	}


	private static class AdapterHolder {
		private static SdkAdapter adapter = new SdkAdapter();
	}
	/**
	 * Lazy holder. The JVM builds the single instance on the first call.
	 */
	public static SdkAdapter getInstance() {
		return SdkAdapter.AdapterHolder.adapter;
	}
}
