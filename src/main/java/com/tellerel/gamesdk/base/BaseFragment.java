package com.tellerel.gamesdk.base;

import android.app.Fragment;

// Base of the SDK's pages (platform fragments).
public class BaseFragment extends Fragment {
}
