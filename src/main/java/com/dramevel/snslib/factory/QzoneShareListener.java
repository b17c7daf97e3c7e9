/*
 * Adapts Tencent's IUiListener to the ShareCallback reached through task.handler.qqInfo, mapping
 * complete, error and cancel one to one.
 */
package com.dramevel.snslib.factory;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Hands the Qzone result to the callback of the share info the task was posted for.
 */
class QzoneShareListener implements IUiListener {
    final QzoneShareTask task;

    QzoneShareListener(QzoneShareTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(Object response) {
        // The response object is ignored; any completion counts as success.
        task.handler.qqInfo.getCallback().onSuccess();
    }

    @Override
    public void onError(UiError uiError) {
        task.handler.qqInfo.getCallback().onFailure(uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        task.handler.qqInfo.getCallback().onCancel();
    }
}
