/*
 * Holds build-wide settings as static strings and flags; LoginLogic sends the SKU, platform ID and
 * version fields with each auth request and builds its URL from mCenterUrl.
 */
package org.cocos2dx.lua;

public class Configs {
    public static final String ProductCode = "YOUR_PRODUCT_CODE";
    public static final String ProductKey = "YOUR_PRODUCT_KEY";

    //充值测试
    public static final String mDebug = "0";
    //默认分包 所有包一个渠道
    public static final String mFenBao = "1";
    public static final String mPlatformName = "Quick";
    public static final String mPlatformID = "1530";//分包
    public static final String mPlatformFlag = "callavel";//服务器需要分区区别
    //是否拉百宝
    public static final String mBaiBao = "0";
    //是否联系客服

    public static final String mLianXiKeFu = "0";
    public static final String mSku = "MYSC";

    public static final String BuglyAppId = "YOUR_BUGLY_APP_ID";
    public static final String mVersionCode = "1";
    public static final String mVersionName = "1.0.0";

    /**
     * Not final and empty by default, so it must be set before LoginLogic.doLogin, which appends
     * "/playerAuth" to it.
     */
    public static String mCenterUrl = "";//SDK登陆验证地址
    //游戏中游戏币的配置，用来控制是元宝，禅豆，还是别的啥的
    public static String mGoodsUnit = "元宝";//元宝 禅豆
    public static int mMoneyRate = 100;//元 换算为 元宝的倍率
    public static final Boolean mNeedPermissions = false;
    /**
     * Copies mNeedPermissions at class init, so it is false too.
     */
    public static final Boolean mSwitchAccountExit = Configs.mNeedPermissions;
}
