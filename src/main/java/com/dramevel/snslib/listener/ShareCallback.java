/*
 * Receives the one outcome of a share: success, failure with a message, or cancel.
 */
package com.dramevel.snslib.listener;

/**
 * Result of one share, given to the ShareInfo at construction.
 */
public interface ShareCallback {
	void onSuccess();

	void onFailure(String message);

	void onCancel();
}
