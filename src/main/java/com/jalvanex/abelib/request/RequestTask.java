package com.jalvanex.abelib.request;

import com.jalvanex.abelib.task.Task;

import java.util.Map;

/**
 * Base task that forwards lifecycle events to a listener. With a null listener every event is
 * dropped.
 */
public abstract class RequestTask<Tresult> extends Task<Map<Object, String>, Void, Tresult> {

	public RequestTask(RequestTask$RequestTaskListener<Tresult> listener) {
		this.mListener = listener;
	}
	
	protected RequestTask$RequestTaskListener<Tresult> mListener;

	@Override
	protected Tresult doWork() {
		// The work is delegated entirely to the subclass.
		return doSpecificWork();
	}

	/**
	 * Need to override this in sub classes
	 */
	abstract public Tresult doSpecificWork();

	@Override
	protected void onTaskCompleted(Tresult result) {
		if (mListener != null) {
			mListener.onRequestSuccess(result);
		}
	}

	/**
	 * Cancellation and failure both reach onRequestFailed, so listeners cannot tell them apart.
	 */
	@Override
	protected void onTaskCancelled(Exception result) {
		if (mListener != null) {
			mListener.onRequestFailed(result);
		}
	}

	@Override
	protected void onTaskFailed(Exception result) {
		if (mListener != null) {
			mListener.onRequestFailed(result);
		}
	}

	@Override
	protected void onTaskStart() {
		if (mListener != null) {
			mListener.onRequestStart();
		}
	}
	
}
