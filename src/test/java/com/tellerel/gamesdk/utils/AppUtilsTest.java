/*
 * Checks that AppUtils.thredChannelUtil copies a channel string into SdkConfig.author and
 * SdkConfig.coid only for types 2 and 3. For any other type, or a form it does not accept, both
 * fields stay as they were.
 */
package com.tellerel.gamesdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tellerel.gamesdk.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void thredChannelUtilParsesTheThreeFormsForTypes2And3Only() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SdkConfig.author = "";
        SdkConfig.coid = "";
        AppUtils.thredChannelUtil(activity, "a_A1-b_C1", 2);
        assertEquals("A1/C1", SdkConfig.author + "/" + SdkConfig.coid);
        // A single part after the underscore sets only coid, so author keeps A1 from the first
        // call.
        AppUtils.thredChannelUtil(activity, "x_C2", 3);
        assertEquals("A1/C2", SdkConfig.author + "/" + SdkConfig.coid);
        AppUtils.thredChannelUtil(activity, "C3", 2);
        assertEquals("A1/C3", SdkConfig.author + "/" + SdkConfig.coid);

        // Types 1 and 4 change nothing. A6-C6 lacks the a_ and b_ prefixes, so type 2 does not
        // take it either.
        AppUtils.thredChannelUtil(activity, "a_A4-b_C4", 1);
        AppUtils.thredChannelUtil(activity, "C5", 4);
        AppUtils.thredChannelUtil(activity, "A6-C6", 2);
        assertEquals("A1/C3", SdkConfig.author + "/" + SdkConfig.coid);
    }
}
