/*
 * Posts the news_list and news_detail actions through RequestUtils; results come back only through
 * the listener.
 */
package com.tellerel.gamesdk;

import com.tellerel.gamesdk.beans.NoticeBean;
import com.tellerel.gamesdk.beans.NoticeInfoBean;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

// Notice (news) list and detail requests.
public class NoticeApi {

    public static void getNoticeList(int page, RequestListener<NoticeBean> listener) {
        Map<String, String> params = new HashMap<>();
        // The page is sent as decimal text, so page 2 becomes "2". No range is checked here.
        params.put("page", String.valueOf(page));
        RequestUtils.post("news_list", params, NoticeBean.class, listener);
    }

    /**
     * The id is sent unchanged. The list is parsed into a whole NoticeBean, while the detail is
     * parsed into its inner Data class.
     */
    public static void getNoticeDetail(String id, RequestListener<NoticeInfoBean.Data> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        RequestUtils.post("news_detail", params, NoticeInfoBean.Data.class, listener);
    }
}
