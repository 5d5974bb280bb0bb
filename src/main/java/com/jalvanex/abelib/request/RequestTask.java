/*
 * Adapts the generic Task to a listener-based request. doWork delegates to the subclass's
 * doSpecificWork, and each task lifecycle callback is forwarded to the RequestTaskListener if one
 * was given. Cancellation and failure both reach the listener as onRequestFailed, so the listener
 * cannot tell them apart.
 */
package com.jalvanex.abelib.request;

import com.jalvanex.abelib.task.Task;

import java.util.Map;

public abstract class RequestTask<Tresult> extends Task<Map<Object, String>, Void, Tresult> {

	public RequestTask(RequestTask.RequestTaskListener<Tresult> listener) {
		this.mListener = listener;
	}
	
	/**
	 * This may be null; every callback checks it before use, so a task without a listener runs
	 * silently.
	 */
	protected RequestTask.RequestTaskListener<Tresult> mListener;

	@Override
	public Tresult doWork() {
		// The result of doSpecificWork is what onTaskCompleted later passes to onRequestSuccess.
		return doSpecificWork();
	}

	/**
	 * Need to override this in sub classes
	 */
	abstract public Tresult doSpecificWork();

	@Override
	public void onTaskCompleted(Tresult result) {
		if (mListener != null) {
			mListener.onRequestSuccess(result);
		}
	}

	@Override
	public void onTaskCancelled(Exception result) {
		if (mListener != null) {
			mListener.onRequestFailed(result);
		}
	}

	@Override
	public void onTaskFailed(Exception result) {
		if (mListener != null) {
			mListener.onRequestFailed(result);
		}
	}

	@Override
	public void onTaskStart() {
		if (mListener != null) {
			mListener.onRequestStart();
		}
	}
	

	public interface RequestTaskListener<Tresult> {
		/**
		 * Called in onTaskCompleted
		 */
		void onRequestSuccess(Tresult result);
		/**
		 * Called in onTaskFailed and onTaskCancelled
		 */
		void onRequestFailed(Exception ex) ;
		/**
		 * Called in onTaskStart
		 */
		void onRequestStart() ;
	}
}
