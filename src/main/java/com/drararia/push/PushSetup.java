package com.drararia.push;

import android.content.Context;

import com.drararia.analytics.Analytics;
import com.drararia.push.service.MyPushIntentService;
import com.drararia.push.storage.StoragePaths;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.PushAgent;

public class PushSetup {

    /**
     * Same setup as PushApplication.initPush but with no run-once guard, so each call repeats
     * every step.
     */
    public static void initPush(Context context) {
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
        pushAgent.register(new PushRegisterCallback(context, pushAgent));

        // Reports the ID the agent holds before registration finishes. PushRegisterCallback
        // reports again with the token on success.
        Analytics.reportPage(context, pushAgent.getRegistrationId());

        //设置推送服务
        pushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }
}
