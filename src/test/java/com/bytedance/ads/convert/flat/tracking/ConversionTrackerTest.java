/*
 * Checks that ConversionTracker takes its channel from the installed APK's trailing comment, as
 * HumeSDK reads it, and that createRecord copies that channel, keeps the record id of a previous
 * record and counts attempts. The second test writes no comment and expects the tracker to be
 * disabled.
 */
package com.bytedance.ads.convert.flat.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.hume.readapk.HumeSDK;
import com.bytedance.hume.readapk.comment.CommentReaderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConversionTrackerTest {

    @Test
    public void recordsCarryTheApkChannelAndCountAttempts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The comment file is written at the application's sourceDir, which is where
        // HumeSDK.getChannel reads the installed APK from.
        File apk = new File(context.getApplicationInfo().sourceDir);
        // The directory of sourceDir may not exist in the test environment, so it is created
        // before the file is written.
        apk.getParentFile().mkdirs();
        CommentReaderTest.apkWithComment(apk, "x_COID7");
        assertEquals("x_COID7", HumeSDK.getChannel(context));

        ConversionTracker tracker = new ConversionTracker(new ConversionTracker.ContextHolder(context));
        assertTrue(tracker.enabled);
        // With no previous record, a new id is made and attempts starts at 1.
        ConversionRecord first = tracker.createRecord(context, null);
        assertEquals("x_COID7", first.channel);
        assertNotNull(first.recordId);
        assertEquals(Integer.valueOf(1), first.attempts);

        // Passing the first record continues it: the id stays the same and attempts goes from 1 to
        // 2.
        ConversionRecord next = tracker.createRecord(context, first);
        assertEquals(first.recordId, next.recordId);
        assertEquals(Integer.valueOf(2), next.attempts);
    }

    @Test
    public void noChannelGivesNoRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConversionTracker tracker = new ConversionTracker(new ConversionTracker.ContextHolder(context));
        // No APK comment is written in this test, so the tracker is expected to be disabled and to
        // return no record.
        assertFalse(tracker.enabled);
        assertNull(tracker.createRecord(context, null));
    }
}
