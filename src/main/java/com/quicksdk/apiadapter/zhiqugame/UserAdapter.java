/*
 * Bridges the QuickSDK user interface to the KyzhManager channel SDK. login and logout start the
 * channel call, and its listener forwards the result to the loginSuccessed, loginFailed,
 * logoutSuccessed or logoutFailed helpers, which update the cached UserInfo and notify QuickSDK's
 * notifiers. setGameRoleInfo copies the game's role data into a RoleBean for the channel. One
 * shared instance comes from getInstance.
 */
package com.quicksdk.apiadapter.zhiqugame;

import android.app.Activity;
import android.util.Log;

import com.tellerel.gamesdk.beans.RoleBean;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.listener.AccountListener;
import com.tellerel.gamesdk.listener.GuestLoginListener;
import com.tellerel.gamesdk.listener.LogoutListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter{

	/**
	 * Null until a login succeeds and set back to null by logoutSuccessed; getUserInfo returns it
	 * as is.
	 */
	private UserInfo userInfo = null;
	/**
	 * Set only by the login success callback; the switchAccount and logout helpers leave it
	 * unchanged.
	 */
	private String UID;
	/**
	 * Shares ActivityAdapter's log tag so both classes log under one name.
	 */
	private String tag = ActivityAdapter.tag;
	
	public String getUID() 
	{
		return UID;
	}

	@Override
	public void login(final Activity activity)
    {
		Log.d(tag, "login");
		try 
		{
			KyzhManager.getInstance().onKyzhLogin(new AccountListener() {

                @Override
                public void success(String token, String uid) {
                    UID = uid;
                    loginSuccessed(activity,uid, "", token);
                }

                @Override
                public void error(String msg) {
                    loginFailed(msg);
                }
            });
		} 
		catch (Exception e) 
		{
			// Only exceptions thrown while starting the channel login reach here; they are
			// reported under the LOGIN node before the failure goes to the notifier, while later
			// failures come through error().
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
    }
    
    /**
     * Runs the same channel login as login, not a separate silent flow.
     */
    public void silenceLogin(final Activity activity)
    {
    	Log.d(tag, "silenceLogin");
		login(activity);
    }

    @Override
    public void logout(final Activity activity)
    {
    	Log.d(tag, "logout");
    	try
    	{
			KyzhManager.getInstance().onKyzhLogout(new LogoutListener() {
                @Override
                public void success() {
                    logoutSuccessed();

                }

                @Override
                public void error(String msg) {
                    logoutFailed(msg);
                }
            });

    	}
    	catch(Exception e)
    	{
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
    	}
    }
    
    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo,
            boolean create)
    {
		Log.d(tag, "setGameRoleInfo");

        // Must run before the getters below, which read the role info stored by this call.
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

        String roleName = CheckGameRoleInfo.getGameRoleName();
        String roleId = CheckGameRoleInfo.getGameRoleID();
        String roleLevel = CheckGameRoleInfo.getGameRoleLevel();
        String rolePower = gameRoleInfo.getGameRolePower();

        // Power is read straight from the argument and defaults to "0" when null or empty.
        if(rolePower == null || rolePower.isEmpty()){
            rolePower = "0";
        }
        String serverId = CheckGameRoleInfo.getServerID();
        String serverName = CheckGameRoleInfo.getServerName();

        RoleBean roleBean = new RoleBean()
                .setRoleName(roleName)
                .setCharId(roleId)
                .setLevel(roleLevel)
                .setPower(rolePower)
                .setServerId(serverId)
                .setServerName(serverName);
        // The upload result is only logged; the game is not told whether it worked.
        KyzhManager.getInstance().onKyzhUpRole(roleBean, new GuestLoginListener() {
            @Override
            public void success() {
				Log.d(tag, "setGameRoleInfo successed");
            }

            @Override
            public void error(String msg) {
				Log.d(tag, "setGameRoleInfo failed: "+msg);
            }
        });
    }

    @Override
    public UserInfo getUserInfo(Activity activity)
    {
    	
        return userInfo;
    }

    
    /**
     * Replaces any cached UserInfo before Connect is given it with QuickSDK's login notifier, so
     * getUserInfo returns the new account even before Connect finishes.
     */
    public void loginSuccessed(Activity activity, String UID, String userName, String token)
    {
    	Log.d(tag, "login successed");
		userInfo = new UserInfo();
		userInfo.setUID(UID);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo,
				QuickSDK.getInstance().getLoginNotifier());
    }
    
    /**
     * Reports whatever the exception's getMessage returns to the notifier, with an empty second
     * argument.
     */
    public void loginFailed(Throwable e)
    {
    	Log.e(tag, "login failed");
    	SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLoginNotifier() != null)
        {
        	QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
        }
    }
    
    /**
     * A null message is sent as an empty string; nothing happens when no login notifier is
     * registered.
     */
    public void loginFailed(String msg)
    {
    	Log.e(tag, "login failed content："+ msg);
		if (QuickSDK.getInstance().getLoginNotifier() != null)
        {
        	QuickSDK.getInstance().getLoginNotifier().onFailed(msg == null? "" : msg, "");
        }
    }
    
    public void loginCanceled()
    {
    	Log.d(tag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null)
        {
        	QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }
    
    /**
     * Same as loginSuccessed but reports through the switch-account notifier.
     */
    public void switchAccountSuccessed(Activity activity, String UID, String userName, String token)
    {
    	Log.d(tag, "switchAccount successed");
		userInfo = new UserInfo();
		userInfo.setUID(UID);
		userInfo.setUserName(userName);
		userInfo.setToken(token);
		Connect.getInstance().login(activity, userInfo,
				QuickSDK.getInstance().getSwitchAccountNotifier());
    }
    
    public void switchAccountFailed(String msg)
    {
    	Log.e(tag, "switchAccount failed content："+ msg);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null)
        {
        	QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(msg == null? "" : msg, "");
        }
    }
    
    public void switchAccountCanceled()
    {
    	Log.d(tag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null)
        {
        	QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }
    
    public void logoutSuccessed()
    {
    	Log.d(tag, "logout successed");
		// Cleared before notifying, so getUserInfo already returns null when onSuccess runs.
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null)
        {
        	QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }
    
    public void logoutFailed(Throwable e)
    {
    	Log.e(tag, "logout failed");
    	SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLogoutNotifier() != null)
        {
        	QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
        }
    }
    
    public void logoutFailed(String msg)
    {
    	Log.e(tag, "logout failed content："+ msg);
		if (QuickSDK.getInstance().getLogoutNotifier() != null)
        {
        	QuickSDK.getInstance().getLogoutNotifier().onFailed(msg == null? "" : msg, "");
        }
    }
    
    /**
     * Holder class: the JVM creates the instance once, the first time getInstance reads it, with
     * thread-safe class initialisation.
     */
    private static class AdapterHolder
    {
    	private static UserAdapter adapter = new UserAdapter();
    }

	/**
	 * 获取该类的单例实例
	 */
	public static UserAdapter getInstance()
	{
		return AdapterHolder.adapter;
	}

}
