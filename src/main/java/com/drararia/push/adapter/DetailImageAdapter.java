/*
 * Feeds a Gallery widget with images loaded from a list of URLs through Universal Image Loader.
 * Every position gets its own ImageView with a fixed size. The loader fills that view using the
 * shared display options, and default_icon shows while loading, for an empty URI and on failure.
 */
package com.drararia.push.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drararia.push.R;
import com.drararia.push.util.DisplayUtils;

import java.util.List;

public class DetailImageAdapter extends BaseAdapter {
    protected static final String TAG = "DetailImageAdapter";

    private Context context;

    /**
     * Set to the URL of the view most recently built in getView, which follows the Gallery's call
     * order rather than the selected item.
     */
    String currentUrl = null;

    private List<String> urls;

    private DisplayImageOptions options;

    public DetailImageAdapter(Context context, Gallery gallery, List<String> urls) {
        this.context = context;
        this.urls = urls;
        // RGB_565 decodes at two bytes per pixel, half the memory of ARGB_8888. Caching in memory
        // and on disk lets a scrolled-back image be shown without loading it again.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /*
     * 返回图片个数
     */
    @Override
    public int getCount() {
        return urls != null ? urls.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as both the item and its id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 为每张图片创建一个新的ImageView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        String url = urls.get(position);
        currentUrl = url;
        ImageLoader.getInstance().displayImage(url, imageView, options);
        // FIT_XY stretches each image to the 120 by 227 dp box without keeping its aspect ratio;
        // the padding is 5 pixels at top and bottom.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new Gallery.LayoutParams(DisplayUtils.dpToPx(context, 120.0F), DisplayUtils.dpToPx(context, 227.0F)));
        imageView.setPadding(0, 5, 0, 5);
        return imageView;
    }
}
