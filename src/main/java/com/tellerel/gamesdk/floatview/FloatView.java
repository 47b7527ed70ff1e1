/*
 * A frame view that inflates a layout looked up by name and shows or hides its image by the SDK's
 * floatball setting. When an icon address is configured, the image is loaded from it. getInstance
 * keeps one shared view, created on first use.
 */
package com.tellerel.gamesdk.floatview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tellerel.gamesdk.SdkConfig;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.ImageUtils;

public class FloatView  extends FrameLayout {
    public static FloatView instance;

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout and view ids are resolved at runtime by name through CPResourceUtil, not
        // through generated constants.
        LayoutInflater.from(context).inflate(CPResourceUtil.getLayoutId("kyzh_round_view"), this);
        ImageView view = this.findViewById(CPResourceUtil.getId("iv_content"));
        if(SdkConfig.config.getFloatball()){
            view.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(SdkConfig.config.getFloatball_icon())) {
                // Clears any current image before the configured icon is loaded into the view.
                view.setImageURI(null);
                ImageUtils.loadImage(SdkConfig.config.getFloatball_icon(), view);
            }
        }else{
            view.setVisibility(GONE);
        }

    }

    /**
     * The first caller's context creates the view; later calls return that same view and ignore
     * their context.
     */
    public static FloatView getInstance(Context context) {
        if (instance == null) {
            instance = new FloatView(context);
        }
        return instance;
    }

}
