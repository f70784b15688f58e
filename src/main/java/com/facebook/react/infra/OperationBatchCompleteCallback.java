package com.facebook.react.infra;

/**
 * Callback for when the batch is complete.
 */
public interface OperationBatchCompleteCallback {
	/**
	 * Receives the tag of the batch that has just finished.
	 */
	void onBatchComplete(int tag);
}
