/*
 * When a() runs, sends the stored parameter map through the TrackingClient for the owner's
 * context, with an UploadTaskCallback wrapping this task to receive the outcome.
 */
package app.placeholder;

import java.util.Map;

class UploadTask extends com.umeng.analytics.g {
    final Map params;
    final AdTracker owner;

    UploadTask(AdTracker owner, Map params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void a() {
        TrackingClient.getInstance(owner.context).send(new UploadTaskCallback(this), params);
    }
}
