package com.ralderel.common.util;

/**
 * A worker thread that carries one request string, two ints and one object for its run(). The
 * subclass sends its result to a handler and calls complete() when it is done.
 */
public abstract class BaseTask extends Thread {
	protected String params;
	protected int arg1;
	protected int arg2;
	protected Object extra;

	public BaseTask(String params) {
		this(params, 0, 0, null);
	}

	public BaseTask(String params, int arg1, int arg2) {
		this(params, arg1, arg2, null);
	}

	public BaseTask(String params, int arg1, int arg2, Object extra) {
		super();
		this.params = params;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.extra = extra;
	}

	@Override
	public abstract void run();

	/**
	 * Drops the request and the extra object once the result has been handed on.
	 */
	protected void complete() {
		this.params = null;
		this.extra = null;
	}
}
