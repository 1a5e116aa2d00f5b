// Stand-in for the Easemob chat SDK (com.easemob): hears how a file download goes, on the downloading thread.
package com.easemob.cloud;

public interface CloudOperationCallback {

	void onSuccess(String result);

	void onError(String message);

	void onProgress(int progress);
}
