/*
 * Shows a full-screen window with a portrait or landscape layout, then drives its content through
 * the shared EventBus. On create it posts a JSON-serialized Nav: the one passed in the intent, or
 * a default floating-ball entry built from the "bean" extra. Its onMessage subscriber parses each
 * posted string back into a Nav and hands it to NavUtils.jumpTo. Registration happens before that
 * first post and is undone in onDestroy.
 */
package com.tellerel.gamesdk.pager.weal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.tellerel.gamesdk.base.KyzhBaseActivity;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.UserBallBean;
import com.tellerel.gamesdk.utils.AppUtils;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.utils.eventbus.KyzhSubscribe;

public class KyzhWealActivity extends KyzhBaseActivity {

    /**
     * Only the "nav" extra is set here; the "bean" extra that onCreate also reads stays unset on
     * this path.
     */
    public static void start(Context context, Nav nav) {
        Intent intent = new Intent(context, KyzhWealActivity.class);
        intent.putExtra("nav",nav);
        context.startActivity(intent);
    }

    public FrameLayout contentFrame;
    public View closeView;

    /**
     * Must run after setContentView, because it looks up views in the inflated layout; tapping
     * closeView finishes the activity.
     */
    public final void initViews() {
        contentFrame = findViewById(CPResourceUtil.getId("frame_content"));
        closeView = findViewById(CPResourceUtil.getId("view"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                KyzhWealActivity.this.finish();
            }
        });
    }

    public UserBallBean ballBean;
    public Nav nav;

    public void setCloseEnabled(Boolean enabled){
        closeView.setEnabled(enabled);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (AppUtils.isLand(this)){
            setContentView(CPResourceUtil.getLayoutId("kyzh_activity_weal_land"));
            initViews();
        }else {
            setContentView(CPResourceUtil.getLayoutId("kyzh_activity_weal"));
            initViews();
            // In portrait the content frame is made to fill its parent with bottom gravity; the
            // landscape layout keeps its own params.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.BOTTOM;
            contentFrame.setLayoutParams(params);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ballBean = (UserBallBean) getIntent().getSerializableExtra("bean");
        nav = (Nav) getIntent().getSerializableExtra("nav");
        EventBus.getInstance().register(this);
        // With no Nav in the intent, a floating-ball Nav is posted that carries ballBean as its
        // payload and has back disabled.
        if (nav==null){
            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("悬浮球",NavUtils.KyzhBall).setO(ballBean).setBack(false).build()));
        }else {
            EventBus.getInstance().post(new Gson().toJson(nav));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @KyzhSubscribe
    public void onMessage(String message){
        try {
            NavUtils.jumpTo(this,new Gson().fromJson(message,Nav.class));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
