package com.drararia.push.task;

/**
 * 任务调度回调接口，消息调度器通过handler执行的。其中{@link #onStart()}执行在UI线程，
 * 异步任务的{@link #onFinish()}执行在任务线程
 * 
 *
 */
interface TaskCallback {
	/**
	 * 任务执行启动事件，通常情况下，我们可以在此方法中，实现UI提示操作等
	 */
	void onStart();

	/**
	 * 任务执行完成事件
	 */
	void onFinish();
}
