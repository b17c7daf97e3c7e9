/*
 * Base class for a unit of work handed to TaskScheduler. A subclass supplies run(). The fields
 * tell the scheduler how to dispatch it: by default synchronously on the handler thread with no
 * delay, or after an optional delay in milliseconds, with an optional callback.
 */
package com.drararia.push.task;

/**
 * 任务调度抽象类，使用者继承该类，以实现自己的任务控制逻辑
 * 
 */
public abstract class Task {

	/**
	 * 任务执行事件的唯一标识Id，可以通过
	 * {@link #setWhat(int)}来设置标识
	 */
	private int what;

	/**
	 * 任务执行的回调接口，供业务处理完成时，直接通过该接口实现UI处理交互
	 */
	private TaskCallback callback;
	
	/**
	 * 判断任务是否立即执行、同步执行还是异步执行
	 */
	private int type = TaskScheduler.TYPE_SYNC;
	
	/**
	 * 任务执行的延迟触发时间（定时器），默认为立即执行方式（毫秒）
	 */
	private long delay = 0;
	
	/**
	 * 最简单的构造方法，默认无延迟
	 */
	public Task() {
		super();
	}
	
	/**
	 * 任务调度构造方法，指定延迟时间（毫秒）
	 */
	public Task(int delay) {
		super();
		// The int delay widens to long, and zero means schedule posts the message without a delay.
		this.setDelay(delay);
	}
	
	/**
	 * 业务处理方法，只执行一些耗时操作，通常情况下不推荐做UI处理
	 */
	public abstract void run();

	public int getType() {
		return type;
	}

	public TaskCallback getCallback() {
		return callback;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}
}
