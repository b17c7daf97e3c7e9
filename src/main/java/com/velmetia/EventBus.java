/*
 * A process-wide singleton that delivers named events to registered objects by reflection.
 * register stores each subscriber under its simple class name plus hash code. post walks the
 * stored subscribers, or just one target object, and for each method annotated with Subscribe
 * whose eventName matches ignoring case, queues a SubscriberTask on either the handler or the
 * single-thread executor. All instance methods synchronize on the one instance.
 */
package com.velmetia;

import android.os.Handler;
import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 事件总线
 */
public class EventBus {
    private static final String TAG = EventBus.class.getSimpleName();
    private static EventBus instance;

    public static boolean enabled = false;

    private ConcurrentHashMap<String, Object> subscribers = new ConcurrentHashMap<>();
    /**
     * Built without a Looper argument, so it posts to the looper of the thread that first calls
     * getInstance.
     */
    private Handler mainHandler = new Handler();
    /**
     * One worker thread, so background tasks run one at a time in the order they were posted.
     */
    public ThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    private EventBus() {
    }

    public synchronized void register(@NonNull Object subscriber) {
        // Registering the same object again replaces its entry instead of adding a second; two
        // objects of one class with equal hash codes also collide, e.g. class Foo with hash 42
        // gives key Foo42 for both.
        String key = subscriber.getClass().getSimpleName() + subscriber.hashCode();
        subscribers.put(key, subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        // Rebuilds the key the same way register does, so the hash code must be the same as at
        // registration for the entry to be found.
        subscribers.remove(subscriber.getClass().getSimpleName() + subscriber.hashCode());
    }

    public synchronized void post(String eventName, Object target, Boolean needMainThread, @NonNull Object... values) {
        Iterator<Map.Entry<String, Object>> iterator = subscribers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = iterator.next();
            Object subscriber = pair.getValue();
            // Only methods declared on the subscriber's own class are searched, not inherited
            // ones.
            Method[] sub_methods = subscriber.getClass().getDeclaredMethods();
            /**
             * 定向传送
             */
            if (target != null) {
                // The target is matched by identity, not by equals.
                if (subscriber != target)
                    continue;
            }
            for (Method method : sub_methods) {
                Subscribe annotation = method.getAnnotation(Subscribe.class);
                /**
                 * annotation == null 时为非标准类型，不做处理，跳过
                 */
                if (annotation == null) {
                    continue;
                }
                if (!annotation.eventName().equalsIgnoreCase(eventName)) {
                    continue;
                }
                // Allows private handler methods to be invoked.
                method.setAccessible(true);
                final SubscriberTask subscriberTask = new SubscriberTask(subscriber, method, values);
                // Each matching method gets its own task, so one event can trigger several calls
                // on one subscriber.
                if (needMainThread)
                    mainHandler.post(subscriberTask);
                else
                    executor.execute(subscriberTask);
            }
        }
    }

    /**
     * A null target broadcasts to every subscriber.
     */
    public synchronized void post(String eventName, Boolean needMainThread, Object... values) {
        post(eventName, null, needMainThread, values);
    }

    /**
     * 定向传送
     */
    public synchronized void post(String eventName, Object target, Boolean needMainThread) {
        // Handlers still receive an empty array rather than no argument.
        post(eventName, target, needMainThread, new Object[] {});
    }

    public synchronized void post(String eventName, Boolean needMainThread) {
        post(eventName, null, needMainThread, new Object[] {});
    }

    class SubscriberTask implements Runnable {
        Object target;
        Method method;
        Object[] args;

        public SubscriberTask(Object target, Method method, Object[] args) {
            this.target = target;
            this.method = method;
            this.args = args;
        }

        @Override
        public void run() {
            try {
                // The whole values array is passed as one argument, so handler methods must take a
                // single Object[] parameter; exceptions they throw are printed and not rethrown.
                method.invoke(target, new Object[]{args});
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
