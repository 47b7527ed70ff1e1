/*
 * Reads the status-bar height and screen size, converts between dp and px, and shows, hides or
 * resizes views. Screen and status-bar values come either from ActivityUitls' top activity or from
 * the window manager of KyzhSdk.Kyzhcontext. The SDK context must be set first, and the
 * activity-based calls also need an activity on top.
 */
package com.tellerel.gamesdk.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tellerel.gamesdk.init.KyzhSdk;

public class ViewUtils {
    public static int getStatusBarHeight() {
        // On an emulator the height is reported as 0 without reading any resources.
        if (AppUtils.isEmulator()) {
            return 0;
        }
        try {
            // A missing status_bar_height resource gives id 0, and any exception, such as having
            // no top activity, is swallowed. Both cases end at the 0 below.
            int resourceId = ActivityUitls.getTopActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return ActivityUitls.getTopActivity().getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {

        }
        return 0;
    }

    public static int getScreenWidthSimple() {
        // Reads the activity's display metrics, which can leave out system bars, whereas
        // getScreenWidth uses getRealSize for the full display.
        return  ActivityUitls.getTopActivity().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) KyzhSdk.Kyzhcontext.getSystemService(Context.WINDOW_SERVICE);
        // -1 signals that no window service was available; callers must check for it.
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) KyzhSdk.Kyzhcontext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5
        // gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 100 px at density 2.75 is about 36.4 dp, which rounds to 36.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 控制控件显隐
     *
     * @param condition 条件
     * @param views     控件数组
     */
    public static void setVisibility(Boolean condition, View... views) {
        if (views == null || views.length < 1) {
            return;
        }
        for (View view : views) {
            // condition is unboxed, so a null Boolean throws. GONE also removes the view from
            // layout, unlike INVISIBLE.
            if (condition) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 控制控件显隐
     *
     * @param condition 条件
     * @param view      控件
     */
    public static void setVisibility(Boolean condition, View view) {
        // A call with exactly one View resolves to this overload rather than the varargs one, with
        // the same unboxing and GONE behaviour.
        if (condition) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 设置View高度
     */
    public static void setViewHeight(View view, int height) {
        // getLayoutParams returns null until the view has layout params, and the assignment below
        // would then throw. setLayoutParams then triggers a new layout pass.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
