/*
 * Wraps doWork in a FutureTask and reports each lifecycle step through the main looper. run
 * executes the future on the caller's thread. call posts the start callback and then runs doWork.
 * When the future finishes, done maps the outcome to one callback: completion, failure, or
 * cancellation. All callbacks go through the same main-thread handler, so onTaskStart is queued
 * before the final callback of the same run.
 */
package com.jalvanex.abelib.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class Task<TParams, TProgress, TResult> implements
		Prioritizable, Runnable {
	final static String TAG = Task.class.getCanonicalName();

	/**
	 * Shared by all tasks and created lazily by the first constructor; it is bound to the main
	 * looper whatever thread builds the task.
	 */
	private static Handler handler;

	private WorkerCallable mWorkerCallable;
	private CallbackFutureTask mFutureTask;

	public Task() {
		if ((handler == null)) {
			handler = new Handler(Looper.getMainLooper());
		}
		mWorkerCallable = new WorkerCallable();
		mFutureTask = new CallbackFutureTask(mWorkerCallable);
	}

	@Override
	public void run() {
		mFutureTask.run();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return mFutureTask.cancel(mayInterruptIfRunning);
	}

	public boolean isCancelled() {
		return mFutureTask.isCancelled();
	}

	final void postFailure(final Exception e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				e.printStackTrace();
				onTaskFailed(e);
			}
		});
	}

	final void postCancellation(final Exception e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				e.printStackTrace();
				onTaskCancelled(e);
			}
		});
	}

	final void postCompletion(final TResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onTaskCompleted(result);
			}
		});
	}

	final void postStart() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onTaskStart();
			}
		});
	}

	private int mPriority;

	@Override
	public int getPriority() {
		return mPriority;
	}

	public void setPriority(int priority) {
		this.mPriority = priority;
	}

	public abstract TResult doWork();

	public abstract void onTaskStart();

	public abstract void onTaskCancelled(Exception e);

	public abstract void onTaskFailed(Exception e);

	public abstract void onTaskCompleted(TResult result);

	class WorkerCallable implements Callable {
		@Override
		public Object call() {
			// If the task is cancelled before it runs, call never runs, so only onTaskCancelled is
			// delivered.
			postStart();
			return doWork();
		}
	}

	class CallbackFutureTask extends FutureTask {

		public CallbackFutureTask(Callable callable) {
			super(callable);
		}

		@Override
		protected void done() {
			try {
				// get does not block here, because done runs only after the future has finished.
				Object result = get();
				Log.e(TAG, "postCompletion");
				postCompletion((TResult) result);
			} catch (InterruptedException e) {
				Log.e(TAG, "InterruptedException postFailure");
				postFailure(e);
			} catch (ExecutionException e) {
				Log.e(TAG, "ExecutionException postFailure");
				postFailure(e);
			} catch (CancellationException e) {
				Log.e(TAG, "CancellationException postCancellation");
				postCancellation(e);
			} catch (Exception e) {
				Log.e(TAG, "An unexpected error occured while executing doWork().", e);
				postFailure(e);
			}
		}
	}

}
