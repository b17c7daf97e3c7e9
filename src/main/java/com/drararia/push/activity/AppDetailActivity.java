/*
 * Shows one app's detail page. It takes an app id from saved state or the launching intent, then
 * gets that app's info from the cache or by a request. From that info it fills the header,
 * description, screenshots and a row of recommended apps, and drives a single
 * download/open/install button. Loaded data lands in appInfo and onAppLoaded renders it. Download
 * state changes reach onStateChanged and go through a weakly referencing Handler into
 * updateDownloadState, which updates the main button and any recommendation row with the same app
 * id. initViews and the handler must exist before loading starts, because every fill and update
 * method uses them.
 */
package com.drararia.push.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drararia.push.R;
import com.drararia.push.apps.AppInfoManager;
import com.drararia.push.apps.ResultCallback;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.download.DownloadManager;
import com.drararia.push.download.DownloadStateListener;
import com.drararia.push.popup.ScreenShotPreview;
import com.drararia.push.util.FileUtil;
import com.drararia.push.util.Logger;
import com.drararia.push.view.ScreenShotHorizontalScrollView;
import com.drararia.push.view.ScreenShotsImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * app详情页面
 */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener, DownloadStateListener {

    /**
     * Message code for a state refresh; its obj must be an AppInfo, which updateDownloadState
     * reads.
     */
    static final int MSG_UPDATE_APP = 8;
    /**
     * Has no branch of its own in the handler: it falls through to default and does nothing.
     */
    private static final int MSG_RESERVED = 9;

    /**
     * Compared against the request code in onRequestPermissionsResult; only a match starts the
     * pending download.
     */
    private static final int REQUEST_PERMISSION_CODE = 7;
    private Button backButton;
    private TextView barNameText;
    private NestedScrollView scrollView;
    private View appBarView;
    private TextView sizeDownCount; //大小与下载量
    private TextView stateText; //状态
    private TextView percentageText; //百分比
    private ProgressBar progressBar; //progress,
    private TextView downText; //下载
    private Button cancelButton;//取消下载按钮
    private LinearLayout detailLayout; //描述
    private TextView detailsText; //描述内容
    private TextView moreText; //“更多”
    private LinearLayout recommendLayout; //推荐
    private Handler handler;
    private DownloadManager downloadManager;
    /**
     * Read and cleared only in onRequestPermissionsResult, both when the permission is granted and
     * when it is denied.
     */
    private AppInfo pendingInfo;

    ImageView backdropView;
    private ImageView appIconView; //icon
    private TextView titleView; //title
    private RatingBar ratingBar; //rating bar
    private LinearLayout progressLayout;

    AppInfoManager appInfoLoader;
    AppInfo appInfo;
    private ScreenShotHorizontalScrollView screenShotScroll = null;

    /**
     * Starts empty so the emptiness check in onCreate can tell "no id anywhere" from a real id.
     */
    private String appId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_app_detail);

        Intent intent = getIntent();
        // Saved state is read first and the intent second, so a non-empty intent id wins. pushId is
        // taken from the intent whenever there is one, with 0 as the default.
        if (savedInstanceState != null) {
            appId = savedInstanceState.getString("dataa1");
            pushId = savedInstanceState.getInt("data3", 0);

        }
        showLoading(true);
        String intentAppId = "";
        if (intent != null) {
            intentAppId = intent.getStringExtra("dataa1");
            pushId = intent.getIntExtra("data3", 0);
        }
        // With neither source giving an id, only the error view is shown: views, handler and
        // loader stay null, so onDestroy has to null-check the loader.
        if (TextUtils.isEmpty(intentAppId) && TextUtils.isEmpty(appId)) {
            showErrorView(R.drawable.empt, "数据异常", false);
        } else {
            if (!TextUtils.isEmpty(intentAppId)) {
                appId = intentAppId;
            }
            // Views must be bound before loadAppInfo, because a cache hit calls onAppLoaded
            // synchronously and fills them straight away.
            initViews();
            handler = new AppDetailHandler(this);
            appInfoLoader = AppInfoManager.getInstance(this);
            downloadManager = DownloadManager.getInstance(this);
            appInfoLoader.addListener(this);
            loadAppInfo();
        }
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity alive;
     * messages for a collected activity are dropped. It is built in onCreate without a Looper, so
     * it runs on that thread's looper and every UI update it makes happens there.
     */
    final private static class AppDetailHandler extends Handler {
        private WeakReference<AppDetailActivity> ref;

        public AppDetailHandler(AppDetailActivity activity) {
            ref = new WeakReference<AppDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppDetailActivity activity = ref.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_UPDATE_APP:
                        // The cast relies on every MSG_UPDATE_APP sender putting an AppInfo in
                        // obj.
                        activity.updateDownloadState((AppInfo) msg.obj);
                        break;
                    case MSG_RESERVED:

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Stores the loaded info into the activity and renders it; a null result shows the network
     * error view instead. Like the handler, it keeps only a weak reference so a slow response
     * cannot pin the activity.
     */
    private static class AppDetailLoadListener implements AppInfoManager.AppInfoLoadListener {
        private WeakReference<AppDetailActivity> ref;

        public AppDetailLoadListener(AppDetailActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void onLoaded(int code, AppInfo info) {
            AppDetailActivity activity = ref.get();
            if (activity != null) {
                if (info != null) {
                    activity.appInfo = info;
                    activity.onAppLoaded();
                } else {
                    activity.showNetworkError();
                }
            }
        }
    }

    @Override
    protected void onRetry() {
        // A retry repeats the whole lookup, so a cache entry filled meanwhile is used without a
        // new request.
        loadAppInfo();
    }

    /**
     * A cache hit renders at once on the calling thread; a miss requests this single id and lets
     * the callback render later.
     */
    private void loadAppInfo() {
        AppInfo cachedInfo = appInfoLoader.getCachedApp(appId);
        if (cachedInfo != null) {
            appInfo = cachedInfo;
            onAppLoaded();
        } else {
            ResultCallback listener = new com.drararia.push.activity.AppDetailLoadListener(this);
            appInfoLoader.requestAppInfo(new String[]{appId}, listener);
        }
    }

    /**
     * Fills the views before hiding the loading state so the page never appears empty, and asks
     * for recommendations only when the recommends array is non-null and non-empty.
     */
    final void onAppLoaded() {
        fillViews();
        addScreenShots();
        showLoading(false);
        if (appInfo.recommends != null && appInfo.recommends.length > 0) {
            loadRecommendations();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the same keys onCreate reads back, so a recreated activity can reload without its
        // intent.
        super.onSaveInstanceState(outState);
        outState.putString("dataa1", appId);
        outState.putInt("data3", pushId);
    }

    private void initViews() {
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        appBarView = findViewById(R.id.appbar);

        backButton = (Button) findViewById(R.id.bt_back); //backbutton
        backButton.setOnClickListener(this);

        barNameText = (TextView) findViewById(R.id.tv_barname); //barname
        // Kept invisible rather than gone, so the bar keeps its layout space.
        barNameText.setVisibility(View.INVISIBLE);

        backdropView = (ImageView) findViewById(R.id.backdrop);
        appIconView = (ImageView) findViewById(R.id.iv_appicon);
        titleView = (TextView) findViewById(R.id.tv_title); //title
        ratingBar = (RatingBar) findViewById(R.id.rb_xing); //rating bar
        sizeDownCount = (TextView) findViewById(R.id.tv_size_down_count); //大小与下载量
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        stateText = (TextView) findViewById(R.id.tv_state); //状态
        percentageText = (TextView) findViewById(R.id.tv_percentage); //百分比
        progressBar = (ProgressBar) findViewById(R.id.pb); //progress,
        downText = (TextView) findViewById(R.id.bt_down); //下载
        cancelButton = (Button) findViewById(R.id.drararia_bt_cancel_down);//取消下载按钮
        downText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        detailLayout = (LinearLayout) findViewById(R.id.ll_detail);
        detailLayout.setOnClickListener(this);
        detailsText = (TextView) findViewById(R.id.details);
        moreText = (TextView) findViewById(R.id.drararia_tv_more);
        screenShotScroll = (ScreenShotHorizontalScrollView) findViewById(R.id.introduction_screen_shot_horizontalScrollView);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend); //推荐

    }

    private void fillViews() {
        barNameText.setText(appInfo.title);
        imageLoader.displayImage(appInfo.appIcon, appIconView, displayOptions);
        imageLoader.displayImage(appInfo.backgroundIcon, backdropView, displayOptions, new ImageLoadListener(this));

        titleView.setText(appInfo.title);
        // The cast truncates the score, so 4.7 sets a progress of 4.
        ratingBar.setProgress((int) appInfo.score);

        sizeDownCount.setText(String.format(getString(R.string.sizeAndDown), Formatter.formatFileSize(this, appInfo.size), "" + appInfo.downloadVl));

        detailsText.setText(appInfo.description);

        // Descriptions under 80 characters hide the "more" label; a 79-character text hides it, an
        // 80-character one keeps it.
        if (appInfo.description.length() < 80)
            moreText.setVisibility(View.GONE);
        // Queues a state refresh so the main button label matches the app's current state as soon
        // as the page is filled.
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_APP, appInfo));

    }

    private void addScreenShots() {

        // All screenshots go into one horizontal container, which replaces whatever the scroll
        // view held before.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        if (appInfo.screenshots != null) {
            for (int i = 0; i < appInfo.screenshots.size(); i++) {
                ScreenShotsImageView img = new ScreenShotsImageView(this);
                img.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.screen_shot_img_width),
                        (int) getResources().getDimension(R.dimen.screen_shot_img_height)));
                int padding1 = (int) getResources().getDimension(R.dimen.dip7);
                int padding2 = (int) getResources().getDimension(R.dimen.dip10);
                // Only the last image of a set of three or more gets right padding. With three
                // screenshots, index 2 gets padding on all sides and indexes 0 and 1 get no right
                // padding. With two, neither does.
                if (i == appInfo.screenshots.size() - 1 && appInfo.screenshots.size() >= 3) {
                    img.setPadding(padding1, padding2, padding1, padding2);
                } else {
                    img.setPadding(padding1, padding2, 0, padding2);
                }
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setOnClickListener(this);
                // The index tag is read back in onClick to open the preview at that screenshot.
                img.setTag(i);
                //请求图片
                imageLoader.displayImage(appInfo.screenshots.get(i), img, displayOptions);
                layout.addView(img);
            }
            // Runs only when screenshots is non-null; with a null list the old content stays in
            // the scroll view.
            screenShotScroll.removeAllViews();
            screenShotScroll.addView(layout);
        }
    }

    private void loadRecommendations() {
        ResultCallback callback = new com.drararia.push.activity.RecommendCallback(this);
        // The recommended ids are requested; the returned list becomes recommendList.
        appInfoLoader.requestAppInfo(appInfo.recommends, callback);
    }

    /**
     * Copies only the recommendList of the returned info into the current appInfo and rebuilds the
     * row. A null result is ignored, so the recommendation row stays as it was.
     */
    private static class RecommendCallback implements AppInfoManager.AppInfoLoadListener {
        private WeakReference<AppDetailActivity> ref;

        public RecommendCallback(AppDetailActivity activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void onLoaded(int code, AppInfo info) {
            AppDetailActivity activity = ref.get();
            if (activity != null) {
                if (info != null) {
                    activity.appInfo.recommendList = info.recommendList;
                    activity.populateRecommendations();
                }
            }
        }
    }

    List<RecommendItemHolder> recommendViews;

    /**
     * Clears the holder list and the layout first, so repeated calls rebuild the row instead of
     * adding duplicates. An empty or missing list leaves the row empty.
     */
    final void populateRecommendations() {
        if (recommendViews == null) {
            recommendViews = new ArrayList<>();
        } else {
            recommendViews.clear();
        }
        recommendLayout.removeAllViews();
        if (appInfo == null || appInfo.recommendList == null || appInfo.recommendList.size() <= 0)
            return;

        for (int i = 0; i < appInfo.recommendList.size(); i++) {
            AppInfo app = appInfo.recommendList.get(i);
            View itemView = View.inflate(this, R.layout.gridview_item, null);
            RecommendItemHolder holder = new RecommendItemHolder(itemView, app);
            // The index tag lets the click listeners find this row's entry in recommendList.
            holder.downText.setTag(i);
            // The message runs after this method returns, when the holder is already in
            // recommendViews, so findHolderByAppId can locate it and set its label.
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_APP, app));
            holder.downText.setOnClickListener(new AppActionClickListener(this));
            holder.iconView.setTag(i);
            holder.iconView.setOnClickListener(new AppDetailClickListener(this));
            recommendLayout.addView(itemView);
            recommendViews.add(holder);
        }
    }

    /**
     * An inner class, so it can use the activity's imageLoader and context; it keeps the AppInfo
     * so rows can be matched by app id.
     */
    class RecommendItemHolder {
        public TextView nameText, sizeText, downText;
        public AppInfo info;
        public ImageView iconView;

        public RecommendItemHolder(View holdView, AppInfo info) {
            this.info = info;
            this.iconView = (ImageView) holdView.findViewById(R.id.iv_icon);
            this.nameText = (TextView) holdView.findViewById(R.id.tv_name);
            this.sizeText = (TextView) holdView.findViewById(R.id.tv_size);
            this.downText = (TextView) holdView.findViewById(R.id.tv_down);
            imageLoader.displayImage(info.appIcon, iconView, displayOptions);
            this.sizeText.setText(Formatter.formatFileSize(getApplicationContext(), info.size));
            this.nameText.setText(info.title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Taken from saved state and the intent in onCreate and written back in onSaveInstanceState.
     */
    int pushId;

    @Override
    public void onClick(View view) {
        // Screenshot images are checked by type first, because they have no view id of their own
        // but carry their index as a tag.
        if (view instanceof ScreenShotsImageView) {
            int position = (Integer) view.getTag();
            ScreenShotPreview preview = new ScreenShotPreview(this, position, appInfo.screenshots);
            preview.show();
        } else {
            int id = view.getId();
            if (id == R.id.bt_back) {
                this.finish();
            } else if (id == R.id.bt_down) {
                // States 126, 124 and 128 start a download, 130 opens the installed package and
                // 127 installs the file at filePath. Any other state does nothing on tap.
                if (appInfo.state == 126 || appInfo.state == 124 || appInfo.state == 128) {
                    if (startDownload(appInfo)) {
                        setProgressVisible(true);
                    } else {
                        setProgressVisible(true);
                        downText.setText(R.string.drararia_down);
                    }
                } else if (appInfo.state == 130) {
                    FileUtil.openApp(this.getApplicationContext(), appInfo.packageName);
                } else if (appInfo.state == 127) {
                    FileUtil.installApk(this.getApplicationContext(), appInfo.filePath);
                }
            } else if (id == R.id.drararia_bt_cancel_down) {
                this.downloadManager.cancelDownload(appInfo);
                // The bar is reset to zero at once, so a later download starts from an empty bar
                // even before the first progress update arrives.
                progressBar.setProgress(0);
                setProgressVisible(false);
            } else if (id == R.id.ll_detail) {
                // The tag is null on the first tap, so the first tap expands to 50 lines. Later
                // taps alternate between expanded (tag 0) and collapsed to 4 lines (tag 1).
                if (detailsText.getTag() == null || (int) detailsText.getTag() == 1) {
                    detailsText.setTag(0);
                    detailsText.setMaxLines(50);
                    moreText.setVisibility(View.GONE);
                } else {
                    detailsText.setTag(1);
                    detailsText.setMaxLines(4);
                    moreText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The progress block uses INVISIBLE so its space is kept, while the cancel and download
     * controls swap using GONE.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            downText.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.GONE);
            downText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStateChanged(AppInfo info) {
        // Goes through the handler so the view changes run on the handler's looper whichever
        // thread reports the change.
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_APP, info));
    }

    /**
     * Refreshes the main controls when the id matches the page's app, and any recommendation row
     * with the same id. Both can happen for one message.
     */
    void updateDownloadState(AppInfo info) {
        Logger.e("updateDtateUI");
        if (appInfo != null) {
            // Percent from bytes done over total. With downSize 2,500,000 and size 10,000,000 that
            // gives 0.25 × 100 = 25, shown as "25%".
            int progress = (int) (((float) info.downSize) / info.size * 100);

            boolean sameApp = info.appId.equals(appInfo.appId);

            RecommendItemHolder holder = findHolderByAppId(info.appId);
            switch (info.state) {
                // The only state that draws progress. It shows the bar if hidden, then a generic
                // label until the first bytes arrive, and "done/total" sizes after that.
                case 123:
                    if (sameApp) {
                        if (progressLayout.getVisibility() != View.VISIBLE) {
                            setProgressVisible(true);
                        }
                        if (info.downSize <= 0) {
                            stateText.setText(R.string.drararia_downloading);
                        } else {
                            stateText.setText(Formatter.formatFileSize(this, info.downSize) + "/" + Formatter.formatFileSize(this,
                                    info.size));
                        }
                        percentageText.setText(progress + "%");
                        progressBar.setProgress(progress);
                    }

                    if (holder != null)
                        holder.downText.setText(R.string.drararia_downloading);

                    break;
                case 124:
                    if (sameApp) {
                        setProgressVisible(false);
                        downText.setText(R.string.drararia_update);
                    }
                    if (holder != null)
                        holder.downText.setText(R.string.drararia_update);
                    break;
                case 126:
                    if (sameApp) {
                        setProgressVisible(false);
                        downText.setText(R.string.drararia_down);
                    }
                    if (holder != null)
                        holder.downText.setText(R.string.drararia_down);
                    break;
                case 127:
                    if (sameApp) {
                        setProgressVisible(false);
                        downText.setText(R.string.drararia_downfinish);
                    }
                    if (holder != null)
                        holder.downText.setText(R.string.drararia_downfinish);
                    break;
                case 128:
                    if (sameApp) {
                        setProgressVisible(false);
                        downText.setText(R.string.drararia_down);
                    }
                    if (holder != null)
                        holder.downText.setText(R.string.drararia_down);
                    break;
                case 129:
                    if (sameApp) {
                        setProgressVisible(false);
                        downText.setText(R.string.drararia_downfinish);
                    }
                    if (holder != null)
                        holder.downText.setText(R.string.drararia_downfinish);
                    break;
                case 130:
                    if (sameApp) {
                        setProgressVisible(false);
                        downText.setText(R.string.app_open);
                    }
                    if (holder != null)
                        holder.downText.setText(R.string.app_open);
                    break;
                case 131:
                    if (sameApp) {
                        setProgressVisible(false);
                        downText.setText(R.string.drararia_downfinish);
                    }
                    if (holder != null)
                        holder.downText.setText(R.string.drararia_downfinish);
                    break;
                // The progress area stays visible but shows a waiting label instead of sizes.
                case 133:
                    if (sameApp) {
                        setProgressVisible(true);
                        stateText.setText(R.string.drararia_waitedown);
                    }
                    if (holder != null)
                        holder.downText.setText(R.string.drararia_waitedown);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands the info to the download manager and reports true.
     */
    boolean startDownload(AppInfo info) {
        downloadManager.startDownload(info);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // On a grant, the download starts for whatever info was stashed in pendingInfo.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadManager.startDownload(pendingInfo);
                pendingInfo = null;
            } else {
                //user deny permission
                pendingInfo = null;
                Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is null when onCreate stopped at the error view, so the listener is removed
        // only when it was added.
        if (appInfoLoader != null) {
            appInfoLoader.removeListener(this);
        }
    }

    /**
     * A linear scan that returns the first row whose AppInfo has this id, or null when no rows
     * exist or none match.
     */
    private RecommendItemHolder findHolderByAppId(String appId) {
        if (recommendViews != null && recommendViews.size() > 0) {
            for (RecommendItemHolder item : recommendViews) {
                if (appId.equals(item.info.appId))
                    return item;
            }
        }
        return null;
    }

}
