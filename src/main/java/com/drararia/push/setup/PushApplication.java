package com.drararia.push.setup;

import android.app.Application;
import android.content.Context;

import com.drararia.analytics.Analytics;
import com.drararia.push.storage.StoragePaths;
import com.drararia.push.util.Logger;
import com.drararia.push.service.MyPushIntentService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;

public class PushApplication extends Application {
    /**
     * Static, so it covers every instance in the process.
     */
    static boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.e("MyApplication onCreate");
        initPush(this);
    }

    /**
     * The flag is set before any work. If a step throws, later calls still skip the whole setup.
     */
    public void initPush(Context context) {
        if (!initialized) {
            initialized = true;

            // 初始化图片加载
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCache(new UnlimitedDiskCache(StoragePaths.getIconDir(context)))
                    .diskCacheSize(50 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);

            // 初始化推送
            PushAgent pushAgent = PushAgent.getInstance(context);
            pushAgent.onAppStart();
            // On success, the callback reports the token and enables push.
            pushAgent.register(new SetupRegisterCallback(this, context, pushAgent));

            // Reported with the ID held before registration completes. SetupRegisterCallback
            // reports again once it succeeds.
            Analytics.reportPage(PushApplication.this, pushAgent.getRegistrationId());

            //设置推送服务
            pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        }
    }
}
