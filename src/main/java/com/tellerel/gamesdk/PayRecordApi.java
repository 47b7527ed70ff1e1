/*
 * Wraps four pay actions as RequestUtils posts. The two read actions send an empty map; the order
 * and record actions send string form fields.
 */
package com.tellerel.gamesdk;

import com.tellerel.gamesdk.beans.PayConfigBean;
import com.tellerel.gamesdk.beans.PayRecordBean;
import com.tellerel.gamesdk.beans.PayUserInfoBean;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

// Pay requests: balances, coin pay config, coin orders and pay records.
public class PayRecordApi {

    public static void getPayUserInfo(RequestListener<PayUserInfoBean.Data> listener) {
        // The answer is parsed into the Data of PayUserInfoBean, not the outer bean.
        RequestUtils.post("pay_user", new HashMap<String, String>(), PayUserInfoBean.Data.class, listener);
    }

    /**
     * PayConfigBean.Data holds the PayMent entries that PayWayAdapter lists.
     */
    public static void getPayConfig(RequestListener<PayConfigBean.Data> listener) {
        RequestUtils.post("pay_config", new HashMap<String, String>(), PayConfigBean.Data.class, listener);
    }

    /**
     * money and type are sent in the caller's format with no parsing here, and the answer is taken
     * as a plain String.
     */
    public static void createPayOrder(String money, String type, RequestListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("money", money);
        params.put("type", type);
        RequestUtils.post("pay_order", params, String.class, listener);
    }

    public static void getPayRecords(int page, RequestListener<PayRecordBean> listener) {
        Map<String, String> params = new HashMap<>();
        // The page number is sent as decimal text, and the whole PayRecordBean is parsed rather
        // than an inner Data.
        params.put("page", String.valueOf(page));
        RequestUtils.post("pay_records", params, PayRecordBean.class, listener);
    }
}
