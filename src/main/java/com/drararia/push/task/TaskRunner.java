/*
 * Thread that runs an async task and then its onFinish callback, both off the handler's looper
 * thread.
 */
package com.drararia.push.task;

/**
 * 任务线程
 * 
 *
 */
class TaskRunner extends Thread {
	final Task task;

	final TaskHandler handler;

	final TaskCallback callback;

	TaskRunner(TaskHandler handler, Task task, TaskCallback callback) {
		super();
		this.handler = handler;
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void run() {
		task.run();
		if (callback != null) {
			callback.onFinish();
		}
	}
}
