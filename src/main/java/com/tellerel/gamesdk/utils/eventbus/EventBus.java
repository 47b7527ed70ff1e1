/*
 * A single event bus: objects register, and post hands a String to each public @KyzhSubscribe
 * method that takes exactly one String parameter on every registered object. These methods are
 * found by reflection on each post. Delivery happens on the main thread, and it is synchronous
 * when post is called there.
 */
package com.tellerel.gamesdk.utils.eventbus;

import com.tellerel.gamesdk.utils.ThreadManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Delivers posted Strings to the @KyzhSubscribe methods of registered objects, on the UI thread.
public class EventBus {
    private static final EventBus instance = new EventBus();
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        // The contains check stops an object from being registered twice and so receiving each
        // message twice; equality is judged by equals.
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final String message) {
        ThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The list iterates over a copy taken here, so subscribers may (un)register meanwhile.
                for (Object subscriber : subscribers) {
                    for (Method method : subscriber.getClass().getMethods()) {
                        if (method.isAnnotationPresent(KyzhSubscribe.class)
                                && method.getParameterTypes().length == 1
                                && method.getParameterTypes()[0] == String.class) {
                            try {
                                method.invoke(subscriber, message);
                            } catch (InvocationTargetException e) {
                                // An exception thrown by a subscriber is rethrown as a
                                // RuntimeException whose cause is the original, so it stops
                                // delivery to the remaining subscribers.
                                throw new RuntimeException(e.getCause());
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
