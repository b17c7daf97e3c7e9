/*
 * Runs the launch screen: it shows a cached start page image or a counted ad, refreshes the app's
 * remote settings and then moves on to a browser. onCreate posts a request for dynamic settings
 * and, on the first launch or after a version change, resets CacheConfig to defaults and opens
 * BrowerseActivity at once. It then calls loadSplash, which picks a timed start page, a timed ad
 * loaded with Glide, or a plain delay that posts ProceedRunnable. parseDynamicInfo writes server
 * settings into CacheConfig, so the splash reads what earlier runs stored. The lifecycle methods
 * and proceedToBrowser toggle readyToNavigate, which gates navigation.
 */
package com.drararia.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drararia.analytics.Analytics;
import com.drararia.analytics.ReportTools.MetaDataReader;
import com.drararia.browser.app.BrowserApp;
import com.drararia.browser.utils.AdUtils;
import com.drararia.browser.utils.CacheConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SplashActivity extends AppCompatActivity {


    Context appContext = BrowserApp.getAppContext();
    LinearLayout skipLayout;
    TextView countdownText;
    ImageView startPageImage;
    ImageView adImage;
    private final String dynamicInfoUrl = "https://www.sitebuilder.example/restfulApi/getDynamicInfo";
    /**
     * Set to true whenever a countdown is queued, and cleared by the ad tap and the skip tap.
     */
    boolean waitingForTimer = true;
    Handler timerHandler = new TimerHandler(this);
    boolean adShowing = false;
    boolean adClicked = false;
    /**
     * Seconds left in the countdown, reloaded from AdDisplayTime (default 1) each time a countdown
     * starts.
     */
    int remainingSeconds = 1;
    public boolean resumed = false;
    /**
     * Gate for proceedToBrowser: true while the activity is resumed and false after onPause.
     */
    public boolean readyToNavigate = false;
    /**
     * Static, so the last ad image URL parsed from the server outlives this activity instance.
     */
    private static String adImageUrl="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);


        this.adImage=findViewById(R.id.imageView);
        this.startPageImage=findViewById(R.id.startPageImageView);
        this.skipLayout=findViewById(R.id.layout_skip);
        this.countdownText=findViewById(R.id.tv_second);

        DisplayImageOptions options=new DisplayImageOptions
                .Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // The start page image URL comes from CacheConfig, as written by resetConfigDefaults or a
        // settings update. The options cache the image in memory and on disk and decode it as
        // RGB_565.
        ImageLoader.getInstance().displayImage(CacheConfig.getHashedString(appContext,"startPageImageURL",""), startPageImage,options);
        Analytics.onActivityStart(this);
        String version="";
        String currentVersion=CacheConfig.getHashedString(appContext,"version","");

        // show stays false until the first-launch setup below has run once.
        boolean show=CacheConfig.getHashedBoolean(appContext, "show", false);
        try {
            // If the package lookup fails, version keeps its initial value and only the show flag
            // can trigger the reset.
            PackageInfo packageInfo=getPackageManager().getPackageInfo(getPackageName(),0);
            version= packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Sent on every launch. The post returns before the reply arrives, so the reads below use
        // settings cached by earlier runs.
        fetchDynamicInfo();
        // For example, a stored version 1.0 with 1.1 installed resets everything, zeroes the ad
        // counter, records 1.1 and opens the browser directly. A failed version lookup never
        // triggers this path on its own.
        if(show==false||(!version.equals("")&&!version.equals(currentVersion))){
            resetConfigDefaults();
            CacheConfig.putHashedInt(appContext,"displaytimes",0);
            CacheConfig.putHashedBoolean(appContext, "show", true);
            CacheConfig.putHashedString(appContext,"version",version);
            openMainBrowser();
        }
        // Runs on every path, including after openMainBrowser above.
        loadSplash();



    }
    private void loadSplash(){


        // AdEnable is false after a reset and is set from normalAd by a settings update.
        final boolean adEnable=CacheConfig.getHashedBoolean(appContext, "AdEnable", false);

        if(adEnable){
            int displayTimes=CacheConfig.getHashedInt(appContext, "displaytimes", 0);
            int maxDisplayTimes=CacheConfig.getHashedInt(appContext, "AdDisplayCount", 5);
            // displayTimes > max - 1 is displayTimes >= max. With AdDisplayCount 5, counts 0 to 4
            // show the ad and 5 skips it.
            if(displayTimes>maxDisplayTimes-1||!AdUtils.canShowAd(appContext)){
                // With the ad suppressed, the start page stays up for AdDisplayTime seconds rather
                // than splashTime.
                remainingSeconds=CacheConfig.getHashedInt(appContext, "AdDisplayTime", 1);
                adImage.setVisibility(View.GONE);
                skipLayout.setVisibility(View.GONE);
                startPageImage.setVisibility(View.VISIBLE);
                waitingForTimer = true;
                // Queues message -1 on timerHandler one second out, after the countdown fields
                // above are set.
                Message msg=timerHandler.obtainMessage(-1);
                timerHandler.sendMessageDelayed(msg, 1000);
            }else{
                startPageImage.setVisibility(View.INVISIBLE);
                adShowing = true;
                // The skip label shows the seconds; for example, AdDisplayTime 3 gives 跳过(3S).
                String skipText=new StringBuilder().append("跳过(").append(CacheConfig.getHashedInt(appContext,"AdDisplayTime", 1)).append("S)")
                        .toString();
                countdownText.setText(skipText);
                remainingSeconds=CacheConfig.getHashedInt(appContext, "AdDisplayTime", 1);
                adImage.setVisibility(View.VISIBLE);

                // Loads the ad image URL cached in CacheConfig, not the static adImageUrl.
                // AdImageLoadListener receives Glide's load result.
                Glide.with(appContext).load(CacheConfig.getHashedString(appContext,"AdImageURL", ""))
                        .listener(new AdImageLoadListener(this)).into(adImage);

                waitingForTimer = true;
                remainingSeconds = CacheConfig.getHashedInt(appContext, "AdDisplayTime", 1);
                Message msg=timerHandler.obtainMessage(-1);
                timerHandler.sendMessageDelayed(msg, 1000);
            }
        }else{
            startPageImage.setVisibility(View.VISIBLE);
            adImage.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
            // Converts splashTime seconds to milliseconds; for example, 2 gives 2000. Multiplying
            // by 1000L makes the product a long.
            long time=CacheConfig.getHashedInt(appContext,"splashTime",1)*1000L;
            Handler handler=new Handler();
            // A new Handler on this main thread runs ProceedRunnable after the delay.
            handler.postDelayed(new ProceedRunnable(this),time);
        }
    }

    /**
     * Defaults written on the first launch and after a version change. Each key must match the key
     * that readers and parseDynamicInfo use character for character, including trailing spaces.
     */
    private void resetConfigDefaults() {
        CacheConfig.putHashedBoolean(appContext, "showNavicationBar", true);
        CacheConfig.putHashedBoolean(appContext,"showProgressBar",false);
        CacheConfig.putHashedInt(appContext,"loadProgressStyle",1);
        CacheConfig.putHashedBoolean(appContext,"locationEnable ",false);
        CacheConfig.putHashedBoolean(appContext,"cleanCacheEnable ",false);
        CacheConfig.putHashedInt(appContext,"splashTime",2);
        CacheConfig.putHashedBoolean(appContext, "refresh", false);
        CacheConfig.putHashedBoolean(appContext,"AdEnable",false);
        CacheConfig.putHashedInt(appContext,"AdDisplayTime",3);
        CacheConfig.putHashedString(appContext, "AdImageURL", "");
        CacheConfig.putHashedInt(appContext,"AdDisplayCount",5);
        CacheConfig.putHashedString(appContext,"AdURL","");

        // The hostUrl default is the metadata entry hostUrl, read through MetaDataReader.
        CacheConfig.putHashedString(appContext,"hostUrl", MetaDataReader.getMetaData(getApplication(), "hostUrl"));

        CacheConfig.putHashedString(appContext,"startPageImageURL","");
        // -1 marks that no server settings have been applied yet, so the next parsed publishTime
        // differs and is stored.
        CacheConfig.putHashedInt(appContext, "updataVersion", -1);

        CacheConfig.putHashedBoolean(appContext, "wxSharedEnable",true);
        CacheConfig.putHashedBoolean(appContext, "wxLoginEnable",true);
        CacheConfig.putHashedString(appContext, "wxAppID","");
        CacheConfig.putHashedString(appContext,"wxAppSecret","");
    }

    private void fetchDynamicInfo() {
        // The form body carries the appoid metadata value and the platform name;
        // DynamicInfoCallback receives the reply.
        RequestParams params=new RequestParams(dynamicInfoUrl);
        params.addBodyParameter("appoid",MetaDataReader.getMetaData(getApplication(), "appoid"));
        params.addBodyParameter("platform","android");
        x.http().post(params, new DynamicInfoCallback(this));
    }

    /**
     * Package access lets classes in this package, such as a request callback, pass in the
     * response body.
     */
    final void parseDynamicInfo(String info) {

        try {
            // Every key is read with a getter that throws JSONException when the key is missing or
            // has the wrong type, so one bad field skips the whole update.
            JSONObject json=new JSONObject(info);
            boolean showNavicationBar=json.getBoolean("showNavicationBar");
            boolean showProgressBar=json.getBoolean("showProgressBar");
            int loadProgressStyle=json.getInt("loadProgressStyle");
            boolean locationEnable =json.getBoolean("locationEnable");
            boolean cleanCacheEnable =json.getBoolean("cleanCacheEnable");
            int splashTime=json.getInt("splashTime");
            boolean refresh=json.getBoolean("refresh");

            boolean normalAd=json.getBoolean("normalAd");
             // Assigned to the static field before any check, so it changes even when the update
             // below is skipped.
             adImageUrl=json.getString("adImageURL");
            int adDisplayCount=json.getInt("adDisplayCount");
            String adUrl=json.getString("adURL");
            String hostUrl=json.getString("hostUrl");
            String welcomImage=json.getString("welcomImage");

            int publishTime =json.getInt("publishTime");

            boolean wxSharedEnable=json.getBoolean("wxSharedEnable");
            boolean wxLoginEnable=json.getBoolean("wxLoginEnable");
            String appID=json.getString("appID");
            String appSecret=json.getString("appSecret");

            // The ad counter restarts when ads are on and the server sends a different image URL,
            // so a new ad gets its full AdDisplayCount showings.
            if(CacheConfig.getHashedBoolean(appContext,"AdEnable",false)){
                if(!CacheConfig.getHashedString(appContext,"AdImageURL","").equals(adImageUrl)){
                    //广告图片url改变，广告计数清零
                    CacheConfig.putHashedInt(appContext,"displaytimes",0);
                }
            }

                // Applies the settings only when publishTime differs from the stored
                // updataVersion. A stored 12 with a received 12 writes nothing, while a received
                // 13 rewrites every key and stores 13.
                if (!(CacheConfig.getHashedInt(appContext, "updataVersion", -1)==publishTime)){
                    CacheConfig.putHashedBoolean(appContext, "showNavicationBar", showNavicationBar);
                    CacheConfig.putHashedBoolean(appContext,"showProgressBar",showProgressBar);
                    CacheConfig.putHashedInt(appContext,"loadProgressStyle",loadProgressStyle);
                    CacheConfig.putHashedBoolean(appContext,"locationEnable ", locationEnable);
                    CacheConfig.putHashedBoolean(appContext,"cleanCacheEnable ",cleanCacheEnable);
                    CacheConfig.putHashedInt(appContext,"splashTime",splashTime);
                    CacheConfig.putHashedBoolean(appContext, "refresh", refresh);
                    // Server field names differ from the stored keys: normalAd goes to AdEnable,
                    // welcomImage to startPageImageURL and publishTime to updataVersion.
                    CacheConfig.putHashedBoolean(appContext,"AdEnable",normalAd);
                    // AdDisplayTime is written as 3 here rather than taken from the response.
                    CacheConfig.putHashedInt(appContext,"AdDisplayTime",3);
                    CacheConfig.putHashedString(appContext, "AdImageURL", adImageUrl);
                    CacheConfig.putHashedInt(appContext,"AdDisplayCount",adDisplayCount);
                    CacheConfig.putHashedString(appContext,"AdURL",adUrl);
                    CacheConfig.putHashedString(appContext,"hostUrl",hostUrl);

                    CacheConfig.putHashedString(appContext,"startPageImageURL",welcomImage);
                    CacheConfig.putHashedInt(appContext, "updataVersion", publishTime);
                    CacheConfig.putHashedBoolean(appContext, "wxSharedEnable",wxSharedEnable);
                    CacheConfig.putHashedBoolean(appContext, "wxLoginEnable",wxLoginEnable);
                    CacheConfig.putHashedString(appContext,"wxAppID",appID);
                    CacheConfig.putHashedString(appContext,"wxAppSecret",appSecret);
                }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Navigates only when readyToNavigate is already true, which onResume sets. Otherwise it sets
     * the flag, and a later call navigates.
     */
    public void proceedToBrowser(){
        if(readyToNavigate){
            Intent intent=new Intent(this, BrowerseActivity.class);
            startActivity(intent);
            finish();
        }else{
            readyToNavigate = true;
        }
    }

    /**
     * Opens the cached AdURL in the ad browser. The flags are set after finish has already been
     * requested.
     */
    public void iv_adOnClick(View v){
        openAdBrowser(CacheConfig.getHashedString(appContext,"AdURL",""));
        adClicked = true;
        waitingForTimer = false;
    }

    /**
     * The skip control goes straight to the main browser and marks the countdown as no longer
     * waited on.
     */
    public void timeCountOnClick(View v){
        openMainBrowser();
        waitingForTimer=false;
    }

    public void openAdBrowser(String url){
        Intent adIntent=new Intent(this, AdBrowerseActivity.class);
        // The ad URL is passed under BrowerseActivity's extra key.
        adIntent.putExtra(BrowerseActivity.urlExtraKey, url);
        startActivity(adIntent);
        finish();
    }

    public void openMainBrowser(){
        Intent mainIntent=new Intent(this, BrowerseActivity.class);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while paused so that proceedToBrowser does not start the browser from the
        // background; a call made in this state only sets the flag again.
        readyToNavigate = false;
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After resuming, the next proceedToBrowser call navigates at once.
        readyToNavigate=true;
        resumed = true;
    }

}
