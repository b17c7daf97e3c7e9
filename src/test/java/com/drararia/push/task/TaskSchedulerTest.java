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
    private final List<String> events = new CopyOnWriteArrayList<>();

    private static String where() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
    }

    private Task task(int type, int delay, String name) {
        Task task = new Task(delay) {
            @Override
            public void run() {
                events.add(name + " run " + where());
            }
        };
        task.setType(type);
        task.setCallback(new TaskCallback() {
            @Override
            public void onStart() {
                events.add(name + " start " + where());
            }

            @Override
            public void onFinish() {
                events.add(name + " finish " + where());
            }
        });
        return task;
    }

    @Test
    public void syncAndImmediateTasksRunOnTheMainLooperAfterTheirDelay() {
        TaskScheduler scheduler = TaskScheduler.getInstance(RuntimeEnvironment.getApplication());
        scheduler.schedule(task(TaskScheduler.TYPE_SYNC, 500, "sync"));
        scheduler.schedule(task(TaskScheduler.TYPE_IMMEDIATE, 0, "now"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[now start main, now run main, now finish main]", events.toString());
        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[sync start main, sync run main, sync finish main]", events.toString());
    }

    @Test
    public void asyncTaskStartsOnMainAndRunsAndFinishesOnItsThread() throws Exception {
        TaskScheduler.getInstance(RuntimeEnvironment.getApplication()).schedule(task(TaskScheduler.TYPE_ASYNC, 0, "async"));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && events.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals("[async start main, async run worker, async finish worker]", events.toString());
    }
}
