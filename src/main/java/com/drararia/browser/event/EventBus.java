package com.drararia.browser.event;

import android.os.Handler;
import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Event bus implementation for application-wide event distribution.
 * This class provides annotation-based method registration for event handling.
 */
public class EventBus {

    private static final String TAG = EventBus.class.getSimpleName();
    private static EventBus instance;
    public static boolean enabled = false;
    private ConcurrentHashMap<String, Object> registrants;
    private Handler mainHandler;
    public ThreadPoolExecutor executor;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static synchronized EventBus getInstance() {
        // Synchronized so two concurrent first calls cannot create two instances.
        return instance == null ? instance = new EventBus() : instance;
    }

    private EventBus() {
        registrants = new ConcurrentHashMap<>();
        // The no-arg Handler binds to the looper of the thread that first calls getInstance, so
        // that thread needs a looper.
        mainHandler = new Handler();
        // One worker thread, so non-async invocations run one at a time in submission order.
        executor = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * Registrants are keyed by simple class name, so a later object of the
     * same class replaces an earlier one.
     */
    public void register(@NonNull Object obj) {
        String tag = obj.getClass().getSimpleName();
        registrants.put(tag, obj);
    }

    /**
     * Removes by simple class name, so any registered instance of the same class is dropped.
     */
    public void unregister(Object obj) {
        String tag = obj.getClass().getSimpleName();
        registrants.remove(tag);
    }

    /**
     * Invokes every registered method annotated with {@link Subscribe} whose event name
     * matches, ignoring case, passing the data as a single array argument.
     *
     * @param onMainThread if true the call is posted to the main thread handler, otherwise run on the executor
     */
    public void post(String eventName, Boolean onMainThread,
                     @NonNull Object... data) {
        // onMainThread must be non-null; unboxing null throws.
        for (Map.Entry<String, Object> entry : registrants.entrySet()) {
            Object target = entry.getValue();
            // Only methods declared on the target's own class are scanned; inherited subscribers
            // are not found.
            Method[] methods = target.getClass().getDeclaredMethods();
            for (Method m : methods) {
                Subscribe event = m.getAnnotation(Subscribe.class);
                if (event != null && event.eventName().equalsIgnoreCase(eventName)) {
                    m.setAccessible(true);
                    Invocation invocation = new Invocation(target, m, data);
                    if (onMainThread) {
                        mainHandler.post(invocation);
                    } else {
                        executor.execute(invocation);
                    }
                }
            }
        }
    }

    class Invocation implements Runnable {
        Object target;
        Method method;
        Object[] args;

        public Invocation(Object target, Method method, Object[] args) {
            this.target = target;
            this.method = method;
            this.args = args;
        }

        @Override
        public void run() {
            try {
                // The whole data array is one argument, so a subscriber must take a single
                // Object[]; other signatures throw an uncaught IllegalArgumentException.
                // Exceptions the subscriber throws are printed and dropped.
                method.invoke(target, new Object[]{args});
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
