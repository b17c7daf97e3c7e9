/*
 * Binds a list of AppInfo entries into RecyclerView rows showing icon, title, size, download count
 * and summary. Each row also has a progress area and an action button that reflect the entry's
 * numeric state. Each bind tags the row and its button with the position and attaches new
 * AppItemClickListener and AppItemActionListener objects, which read appList and context back from
 * this adapter. updateState is public, so a bound holder's state views can be refreshed without
 * rebinding the whole row.
 */
package com.drararia.push.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drararia.push.R;
import com.drararia.push.bean.AppInfo;

import java.util.List;

/**
 * 应用程序列表Adapter，这里用于显示应用程序相关信息、和更新应用程序的状态
 */
public class AppListAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the row listeners, which index it by the tagged position, so tagged positions
     * must stay valid for this list.
     */
    List<AppInfo> appList;

    /**
     * Passed unchanged to ImageLoader for every row icon.
     */
    DisplayImageOptions imageOptions;

    /**
     * Used for size formatting and string resources, and by the listeners to start downloads or
     * activities.
     */
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns MyViewHolder instances.
        bindItem((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public AppListAdapter(List<AppInfo> appList, Context context, DisplayImageOptions options) {
        this.appList = appList;
        this.imageOptions = options;
        this.context = context;
    }

    public MyViewHolder createItemHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public void bindItem(MyViewHolder holder, int position) {
        // The position is stored as the tag of both the button and the row so each listener can
        // find its AppInfo; new listener objects are created on every bind.
        holder.downButton.setTag(position);
        holder.downButton.setOnClickListener(new AppItemActionListener(this));
        // 设置单击事件，跳转到详情页面
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new AppItemClickListener(this));
        AppInfo info = appList.get(position);
        holder.titleView.setText(appList.get(position).title);
        ImageLoader.getInstance().displayImage(info.appIcon, holder.iconView, imageOptions);
        String size = Formatter.formatFileSize(context, info.size);
        // The sizeAndDown string resource is filled with the formatted size and the download count
        // as its two arguments.
        holder.sizeAndDownView.setText(String.format(context.getString(R.string.sizeAndDown), size, "" + info.downloadVl));
        holder.summaryView.setText(info.description);
        // The state is applied last, so it decides whether progress or summary shows and what the
        // button reads.
        updateState(info, holder);
    }

    /**
     * Maps the numeric state to the progress area and the button text. States not listed here
     * leave the views as they were.
     */
    public void updateState(AppInfo info, MyViewHolder holder) {
        switch (info.state) {
            // Only this state and 123 show the progress area; this case sets only the state text
            // and leaves the button text as it was.
            case 133:
                // 等待下载状态
                holder.setProgressVisible(true);
                holder.stateView.setText(R.string.drararia_waitedown);
                break;
            case 126:
                // 普通下载状态
                holder.setProgressVisible(false);
                holder.downButton.setText(R.string.drararia_down);
                break;
            case 123:
                // 正在下载
                if (holder.progressLayout.getVisibility() != View.VISIBLE) {
                    holder.setProgressVisible(true);
                }
                holder.downButton.setText(R.string.down_cancel);
                // Percent is downSize divided by size times 100, truncated to int. For example,
                // 512 of 2048 bytes gives 25, which is shown as 25% and set on the progress bar.
                int persent = (int) ((float) info.downSize / info.size * 100);
                // The state text shows downloaded size over total size, both formatted as readable
                // file sizes.
                holder.stateView.setText(Formatter.formatFileSize(context, info.downSize) + "/" + Formatter.formatFileSize(context, info.size));
                holder.percentageView.setText(persent + "%");
                holder.progressBar.setProgress(persent);
                break;
            case 124:
                // 升级状态
                holder.setProgressVisible(false);
                holder.downButton.setText(R.string.drararia_update);
                break;
            // Looks the same as state 126: summary shown and the download text on the button.
            case 128:
                holder.setProgressVisible(false);
                holder.downButton.setText(R.string.drararia_down);
                break;
            case 127:
                // 下载完成，未安装
                holder.setProgressVisible(false);
                holder.downButton.setText(R.string.drararia_downfinish);
                break;
            case 130:
                // 应用已经安装
                holder.setProgressVisible(false);
                holder.downButton.setText(R.string.app_open);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return appList == null ? 0 : appList.size();
    }

    /**
     * Holds the row's views, each looked up once by id from the app_list_item layout when the
     * holder is created.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        ImageView iconView;

        LinearLayout summaryLayout;

        TextView sizeAndDownView;

        TextView summaryView;

        LinearLayout progressLayout;

        TextView stateView;

        TextView percentageView;

        ProgressBar progressBar;

        TextView downButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            summaryLayout = (LinearLayout) itemView.findViewById(R.id.ll_summary);
            sizeAndDownView = (TextView) itemView.findViewById(R.id.tv_size_down_count);
            summaryView = (TextView) itemView.findViewById(R.id.tv_summary);
            progressLayout = (LinearLayout) itemView.findViewById(R.id.ll_progress);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);
            percentageView = (TextView) itemView.findViewById(R.id.tv_percentage);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
            downButton = (TextView) itemView.findViewById(R.id.tv_down);
        }

        /**
         * 设置进度条是否可见
         *
         * @param bar 为true时显示进度条并隐藏简介，否则相反
         */
        public void setProgressVisible(boolean bar) {
            if (bar) {
                progressLayout.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.GONE);
            } else {
                progressLayout.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.VISIBLE);
            }
        }
    }


}
