/*
 * Singleton that wraps each Task in a message for a TaskHandler on the first context's main
 * looper, posted at once or after the task's delay.
 */
package com.drararia.push.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Random;

/**
 * 任务调度器：包装了Android原生的消息机制，
 * 提供了更灵活的任务注册，让调用者可以注册一些异步或者同步的代码片段，从而达到异步调用的目的，并且也提供了回调接口
 * 
 *
 */
public class TaskScheduler {
	public static final int TYPE_SYNC = 2;// 同步执行类型，不需要开线程执行
	public static final int TYPE_ASYNC = 3;// 异步执行类型，新开线程执行

	public static final int TYPE_IMMEDIATE = 1;// 立即执行
	private Handler handler;
	private Context context;
	private static TaskScheduler instance;

	public void schedule(Task task) {
		long now = System.currentTimeMillis();
		// The mask ranges from 0xFFFF to 0xFFFF+254. When nextInt gives 0, what is just the low 16
		// bits of the current time, so ids can repeat across tasks.
		long mask = 0xFFFF + new Random().nextInt(255);
		task.setWhat((int) (now & mask));
		Message message = handler.obtainMessage(task.getWhat(), task);
		if (task.getDelay() == 0) {
			handler.sendMessage(message);
		} else {
			handler.sendMessageDelayed(message, task.getDelay());
		}
	}

	/**
	 * 私有化构造方法
	 * 
	 * @param context
	 */
	private TaskScheduler(Context context) {
		super();
		this.context = context;
		handler = new TaskHandler(this, this.context.getMainLooper());
	}

	/**
	 * 获取任务调度器实例
	 * 
	 * @param ctx
	 *            通常为application的上下文
	 * 
	 * @return 任务调度器实例
	 */
	public synchronized static TaskScheduler getInstance(Context ctx) {
		// Only the first caller's context is kept; later ctx arguments are ignored.
		if (instance == null) {
			instance = new TaskScheduler(ctx);
		}
		return instance;
	}
}
