package com.quicksdk.apiadapter;

// Stand-in for the aggregation SDK (QuickSDK): the channel's user (login/logout/role) adapter.

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean create);

    UserInfo getUserInfo(Activity activity);
}
