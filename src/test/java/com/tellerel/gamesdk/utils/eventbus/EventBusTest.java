/*
 * Checks EventBus delivery to methods marked @KyzhSubscribe. Each object gets a post once, however
 * often it registers, in order of registration and on the main looper. A post from another thread
 * waits until the main looper runs, and an unregistered object gets nothing.
 */
package com.tellerel.gamesdk.utils.eventbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    static final List<String> got = new ArrayList<>();

    public static class Screen {
        final String name;
        Screen(String name) { this.name = name; }

        @KyzhSubscribe
        public void onEvent(String msg) {
            // Records subscriber, message and thread, so the asserts check order and the
            // main-looper rule together.
            got.add(name + ":" + msg + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@bg"));
        }

        public void notSubscribed(String msg) { got.add("wrong"); }
    }

    @Before
    public void setUp() {
        // Sdk.start also empties the bus's subscriber list, so registrations left by other tests
        // do not deliver here.
        Sdk.start();
        got.clear();
    }

    @Test
    public void postReachesEachRegisteredOnMainThreadUntilUnregistered() throws Exception {
        Screen a = new Screen("a"), b = new Screen("b");
        EventBus.getInstance().register(a);
        EventBus.getInstance().register(b);
        EventBus.getInstance().register(a);
        EventBus.getInstance().post("one");
        assertEquals(List.of("a:one@main", "b:one@main"), got);

        got.clear();
        Thread worker = new Thread(() -> EventBus.getInstance().post("two"));
        worker.start();
        worker.join();
        // The worker's post only queues delivery; it runs once the main looper idles below.
        assertEquals(List.of(), got);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a:two@main", "b:two@main"), got);

        got.clear();
        EventBus.getInstance().unregister(a);
        EventBus.getInstance().post("three");
        EventBus.getInstance().unregister(b);
        EventBus.getInstance().post("four");
        assertEquals(List.of("b:three@main"), got);
    }
}
