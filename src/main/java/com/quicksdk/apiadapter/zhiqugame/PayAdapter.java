/*
 * Turns a QuickSDK pay request into a channel PayBean, sends it through KyzhManager, and passes
 * the channel's success or error on to QuickSDK's pay notifier. pay stores the order ID and
 * OrderInfo on the shared instance, and the notifier helpers read them later. Because of that, a
 * callback reports whichever order was stored last.
 */
package com.quicksdk.apiadapter.zhiqugame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tellerel.gamesdk.beans.PayBean;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.listener.PayListener;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

public class PayAdapter implements IPayAdapter{
	private String tag = ActivityAdapter.tag;
	private String orderID;
	private OrderInfo orderInfo;

	@Override
	public void pay(final Activity activity, String orderID, String productCode, OrderInfo orderInfo,
			GameRoleInfo gameRoleInfo) {
		Log.d(tag, "pay");
		// This check runs before the fields are assigned, so the failure reports the order stored
		// by an earlier call, or "" if there was none.
		if (orderInfo == null) {
			Log.e(tag, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}

		this.orderID = orderID;
		this.orderInfo = orderInfo;

		try {
			// The role is set before the server and role IDs are read below.
			CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);
			//订单号
			String cpOrderId = getOrderId();
			//区服ID
			String serverId = CheckGameRoleInfo.getServerID();
			//角色ID
			String charid = CheckGameRoleInfo.getGameRoleID();
			//充值金额
			String amount = String.valueOf(orderInfo.getAmount());
			//扩展信息，传订单号
			String extinfo = getOrderId();
			// cpOrderId and extinfo both come from getOrderId. That is the QuickSDK order ID, or
			// the CP order ID when the QuickSDK ID is empty.
			PayBean payBean = new PayBean()
					.setCpOrderId(cpOrderId)
					.setServerId(serverId)
					.setAmount(amount)
					.setCharid(charid)
					.setExtinfo(extinfo);
			// The channel's own orderId is ignored. Success reports the stored QuickSDK order ID
			// instead.
			KyzhManager.getInstance().onKyzhPay(payBean, new PayListener() {
				@Override
				public void success(String orderId) {
					paySuccessed();
				}
				@Override
				public void error(String msg) {
					payFailed(msg);
				}
			});
		} catch (Exception e) {
			// Any exception raised while building or sending the request is reported to
			// ExCollector and then passed to the Throwable failure path.
			ExCollector.reportError(e, ExNode.PAY);
			payFailed(e);
		}
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {

	}


	@Override
	public String getPayParams() {
		return null;
	}

	/**
	 * A count of 1 adds no prefix, so the result is just the goods name. A count of 10 with goods
	 * Gems gives "10Gems".
	 */
	public String getGoodsDes(){
		return (orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
				+ orderInfo.getGoodsName();
	}

	public String getOrderId(){
		// Treats both null and "" as missing.
		if (TextUtils.isEmpty(orderID)) {
			return orderInfo.getCpOrderID();
		}
		return orderID;
	}

	public String getCallbackURL(){
		// Appends the channel type and product code as the last two path segments. Type 12 and
		// product p1 make the URL end in /12/p1.
		return "http://callback.sdk.quicksdk.net/callback/" + AppConfig.getInstance().getChannelType() + "/" + AppConfig.getInstance().getProductCode();
	}
	public void paySuccessed(){
		Log.d(tag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onSuccess(orderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		}
	}
	/**
	 * Called only from pay's catch block, which runs after orderInfo is set. A null exception
	 * message is passed through unchanged.
	 */
	public void payFailed(Throwable t){
		Log.e(tag, "pay failed");
		SdkAdapter.printThrowableInfo(t);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), t.getMessage(), "");
		}
	}
	public void payFailed(String msg){
		Log.e(tag, "pay failed: " + msg);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// orderInfo is still unset when pay() was called without order info
			String cpOrderId = orderInfo == null ? "" : orderInfo.getCpOrderID();
			QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderId, msg == null ? "" : msg, "");
		}
	}
	/**
	 * Reports only the CP order ID.
	 */
	public void payCanceled(){
		Log.d(tag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
		}
	}


    private static class AdapterHolder {
		private static PayAdapter adapter = new PayAdapter();
	}
	public static PayAdapter getInstance() {
		return AdapterHolder.adapter;
	}
}
