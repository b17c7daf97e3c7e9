package app.placeholder;

import java.util.Map;

class UploadTask extends com.umeng.analytics.g {
    final Map params;
    final AdTracker owner;

    UploadTask(AdTracker adtracker, Map map) {
        owner = adtracker;
        params = map;
    }

    @Override
    public void a() {
        TrackingClient.getInstance(owner.context).send(new UploadTaskCallback(this), params);
    }
}
