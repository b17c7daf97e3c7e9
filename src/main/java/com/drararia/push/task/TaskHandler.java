/*
 * Runs each Task that TaskScheduler posts, on this handler's looper. onStart fires first. For
 * immediate, sync and unknown types, run() and onFinish then follow inline on this thread, while
 * async tasks are handed to a new TaskRunner thread.
 */
package com.drararia.push.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 任务调度实现类
 * 
 */
class TaskHandler extends Handler {

	final TaskScheduler scheduler;

	TaskHandler(TaskScheduler scheduler, Looper mainLooper) {
		super(mainLooper);
		this.scheduler = scheduler;
	}

	@Override
	public void handleMessage(Message msg) {
		// Exceptions raised here are printed and swallowed so the looper keeps processing
		// messages; ones thrown inside an async TaskRunner thread happen outside this try.
		try {
			Task task = (Task) msg.obj;
			TaskCallback callback = task.getCallback();
			switch (task.getType()) {
			case TaskScheduler.TYPE_IMMEDIATE:
				if (callback != null) {
					callback.onStart();
				}
				task.run();
				if (callback != null) {
					callback.onFinish();
				}
				break;
			case TaskScheduler.TYPE_SYNC:
				if (callback != null) {
					callback.onStart();
				}
				task.run();
				if (callback != null) {
					callback.onFinish();
				}
				break;
			case TaskScheduler.TYPE_ASYNC:
				if (callback != null) {
					callback.onStart();
				}
				TaskRunner thread = new TaskRunner(this, task, callback);
				thread.start();
				break;
			default:
				if (callback != null) {
					callback.onStart();
				}
				task.run();
				if (callback != null) {
					callback.onFinish();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
