package com.jalvanex.abelib.request;

	/**
	 * Callbacks from RequestTask. Cancellation is reported the same way as failure.
	 */
	public interface RequestTask$RequestTaskListener<Tresult> {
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
