package com.tellerel.gamesdk;

import android.app.Activity;

import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.utils.NavUtils;

/**
 * Floating-ball list menu; the phone-bind ("11") and change-password ("12") entries carry the bound
 * phone in the Nav content.
 */
public class NavListAdapter extends NavGridAdapter {
    /**
     * Stays null until setPhone is called, and then null is what gets sent as content.
     */
    private String phone;

    public NavListAdapter(Activity activity) {
        super(activity, 1);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    protected void open(Nav nav) {
        // The constants sit on the left, so a Nav with a null type does not throw.
        if (NavUtils.phoneBind.equals(nav.getType()) || NavUtils.changePsw.equals(nav.getType())) {
            // The rebuilt Nav keeps only name, type and back. url, id, android_app and o are
            // dropped, and content becomes the phone.
            nav = new Nav.NavBuilder(nav.getName(), nav.getType()).setBack(nav.getBack()).setContent(phone).build();
        }
        super.open(nav);
    }
}
