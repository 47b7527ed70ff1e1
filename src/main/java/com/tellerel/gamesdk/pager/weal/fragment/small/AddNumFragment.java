package com.tellerel.gamesdk.pager.weal.fragment.small;

import android.os.Bundle;

import com.tellerel.gamesdk.pager.login.fragment.small.AddSmallFragment;

/**
 * Adds a small account from the welfare panel (SDK2001); the same screen as AddSmallFragment.
 */
public class AddNumFragment extends AddSmallFragment {

    /**
     * Needs its own newInstance, since the inherited static one would return an AddSmallFragment.
     */
    public static AddNumFragment newInstance() {
        AddNumFragment fragment = new AddNumFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
