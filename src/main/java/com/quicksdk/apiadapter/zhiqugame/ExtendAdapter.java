package com.quicksdk.apiadapter.zhiqugame;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {
	/**
	 * Copied when the instance is built; later changes to ActivityAdapter.tag are not seen.
	 */
	private final String			tag			= ActivityAdapter.tag;
	private boolean isSupportRealName = false;
	private boolean					adultChannel	= false;
	/**
	 * -1 means no age has been set; getVerifiedInfo reports it as "0" (under 18).
	 */
	private int						ageChannel		= -1;

	public void setAdultChannel(boolean adultChannel) {
		this.adultChannel = adultChannel;
		Log.d(tag, "adultChannel=======" + adultChannel);
	}

	public void setAgeChannel(int ageChannel) {
		this.ageChannel = ageChannel;
		Log.d(tag, "ageChannel=======" + ageChannel);
	}

	@Override
	public String callFunction(Activity activity, int funcType) {
		//funcType, your game logic by this function returning string Type
		// if you call this function, you use funcType
		Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" +
				funcType);
		
		// 105 is the only function handled; every other type returns the empty string.
		if(105 == funcType){
			getVerifiedInfo(activity, null);
		}
		return "";
	}

	@Override
	public boolean isFunctionSupported(int funcType) {
		//funcType, your game logic by this function returning boolean Type
		// if you call this function, your use funcType
		Log.d(tag, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" +
				funcType);
		if(105 == funcType) {
			Log.d(tag, "isSupport realname " + isSupportRealName);
			// Reports 105 as supported even while isSupportRealName is false; the callback then
			// receives onFailed.
			return true;
		}
		return false;
	}

	@Override
	public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
		//funcType, your game logic by this function
		// if your call this function, your use funcType
		Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" +
				funcType);
		if(105 == funcType) {
			getVerifiedInfo(activity, null);
		}
		
	}

	@Override
	public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack,
			Object... params) {
		//funcType, 
		//if your call this function, your use funcType
		// callBack: your game logic by this back,such as success do,fail do
		//params: your call it with how much params. and your game logic by this params
		Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" +
				funcType);
		if(105 == funcType) {
			getVerifiedInfo(activity, callBack);
		}
	}


    private static class AdapterHolder {
		private static ExtendAdapter adapter = new ExtendAdapter();
	}
	/**
	 * Builds the real-name result from the values set through setAdultChannel and setAgeChannel,
	 * not from a channel query.
	 */
	private void getVerifiedInfo(Activity activity, BaseCallBack callBack){
		// 查询是否实名
		boolean isReal = adultChannel;
		// 查询是否未成年
		int age = ageChannel;

		JSONObject infos = new JSONObject();

		try {
			// Needs a logged-in user; a null user info throws NullPointerException, which this
			// catch does not handle.
			infos.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
			infos.put("age", age);
			infos.put("realName", isReal);
			infos.put("resumeGame",true);
			if(!isSupportRealName) {
				infos.put("other", "该渠道不支持实名");
			} else {
				infos.put("other","");
			}
		} catch (JSONException e) {
		}
		Log.d(tag, infos.toString());
		// 调研游戏方回调
		if (callBack != null) {
			// Because isSupportRealName is never set to true here, game callbacks always receive
			// onFailed.
			if(isSupportRealName) {
				callBack.onSuccess(infos);
			} else {
				callBack.onFailed(infos);
			}
		}
		// quicksdk回调
		UserAdapter.getInstance().getUserInfo(activity).setRealName(isReal ? "1" : "0");
		// 18岁及以上设为18，否则为0
		UserAdapter.getInstance().getUserInfo(activity).setAge(age >= 18 ? "18" : "0");
		// Passes the updated user info on to the plugin with code 10086.
		Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
	}
	public static ExtendAdapter getInstance() {
		return AdapterHolder.adapter;
	}
    
}
