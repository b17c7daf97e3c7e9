/*
 * Checks on which thread TaskScheduler runs a Task and its callback for each task type. Every task
 * and its callback record their step, and whether it ran on the main Looper, into one list. The
 * tests drive Robolectric's paused main Looper by hand and then read that list in order.
 */
package com.drararia.push.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskSchedulerTest {
    /**
     * A copy-on-write list, because async steps are added from another thread while the test
     * thread reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private void note(String what) {
        events.add(what + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker"));
    }

    /**
     * Builds a Task with the given delay in ms and the given type, whose run and callback only
     * record their step, and hands it to the scheduler singleton.
     */
    private void schedule(int type, int delay) {
        Task task = new Task(delay) {
            @Override
            public void run() {
                note("run");
            }
        };
        task.setType(type);
        task.setCallback(new TaskCallback() {
            @Override
            public void onStart() {
                note("start");
            }

            @Override
            public void onFinish() {
                note("finish");
            }
        });
        TaskScheduler.getInstance(RuntimeEnvironment.getApplication()).schedule(task);
    }

    @Test
    public void immediateAndDelayedSyncTasksRunOnTheMainLooper() {
        schedule(TaskScheduler.TYPE_SYNC, 500);
        schedule(TaskScheduler.TYPE_IMMEDIATE, 0);
        // idle runs only what is due now, so only the immediate task's three steps appear. The
        // sync task, due after 500 ms, waits for the clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start main, run main, finish main]", events.toString());
        // Advancing the clock 500 ms makes the delayed sync task due, which adds its three steps
        // for six in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(6, events.size());
    }

    @Test
    public void asyncTaskStartsOnMainAndRunsAndFinishesOnItsThread() throws Exception {
        schedule(TaskScheduler.TYPE_ASYNC, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // onStart is posted to the main Looper, so idle runs it; run and finish come on the task's
        // own thread, so they are polled for up to about 5 s.
        for (int i = 0; i < 500 && events.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals("[start main, run worker, finish worker]", events.toString());
    }
}
