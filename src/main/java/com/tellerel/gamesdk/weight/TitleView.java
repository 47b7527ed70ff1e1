package com.tellerel.gamesdk.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellerel.gamesdk.utils.CPResourceUtil;

/**
 * Title bar of the SDK pages: a close text on the left, the title, and an optional right button.
 */
public class TitleView extends LinearLayout {
    private TextView tvClose;
    private TextView tvTitle;
    private TextView tvRight;

    /**
     * Only the attribute constructor exists. kyzh_view_title must contain tvClose, tvTitle and
     * tvRight, or the calls below fail on null.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(CPResourceUtil.getLayoutId("kyzh_view_title"), this);
        tvClose = findViewById(CPResourceUtil.getId("tvClose"));
        tvTitle = findViewById(CPResourceUtil.getId("tvTitle"));
        tvRight = findViewById(CPResourceUtil.getId("tvRight"));
        // Pages that are not an Activity of their own set their own close listener.
        tvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * colorResId is a colour resource id, not a colour value; it colours all three texts, not just
     * the title.
     */
    public void setTitle(String title, int colorResId, boolean showClose, boolean showRight) {
        tvTitle.setText(title);
        setTextColor(colorResId);
        tvClose.setVisibility(showClose ? VISIBLE : GONE);
        tvRight.setVisibility(showRight ? VISIBLE : GONE);
    }

    public void setRightButton(String text, String drawableName) {
        tvRight.setText(text);
        // The drawable goes to the left of the text, and the other three sides are cleared.
        tvRight.setCompoundDrawablesWithIntrinsicBounds(CPResourceUtil.getDrawableId(drawableName), 0, 0, 0);
    }

    /**
     * A caller that sets its own listener on this view replaces the default finish() of the
     * hosting Activity.
     */
    public TextView getClose() {
        return tvClose;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    /** Colours the title, close and right texts with a colour resource. */
    public void setTextColor(int colorResId) {
        int color = getResources().getColor(colorResId);
        tvTitle.setTextColor(color);
        tvClose.setTextColor(color);
        tvRight.setTextColor(color);
    }

    public void setText(String title) {
        tvTitle.setText(title);
    }
}
