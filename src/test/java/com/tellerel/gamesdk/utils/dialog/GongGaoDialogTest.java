/*
 * Checks the once-a-day notice. While the stored gonggao_day is an older day, isTodayFirstStartApp
 * says true, and showing the notice leaves that unchanged. Only the positive button runs the
 * callback, closes the dialog and records today. An empty notice runs the callback at once without
 * building a new dialog.
 */
package com.tellerel.gamesdk.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.tellerel.gamesdk.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class GongGaoDialogTest {
    @Test
    public void noticeShowsOnceADayAndEmptyNoticeGoesOnAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger closed = new AtomicInteger();
        // A day long past, so today counts as the first start.
        SPUtils.putString("gonggao_day", "20000101");
        assertTrue(GongGaoDialog.isTodayFirstStartApp(activity, false));

        GongGaoDialog.show(activity, "今日维护公告", closed::incrementAndGet);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Sdk.texts(dialog).contains("今日维护公告"));
        assertEquals(0, closed.get());
        assertTrue(GongGaoDialog.isTodayFirstStartApp(activity, false));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main looper before the callback count and the
        // dismissal are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed.get());
        assertFalse(dialog.isShowing());
        assertFalse(GongGaoDialog.isTodayFirstStartApp(activity, false));

        GongGaoDialog.show(activity, "", closed::incrementAndGet);
        assertEquals(2, closed.get());
        // The latest dialog is still the first one, so none was built for the empty text.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
