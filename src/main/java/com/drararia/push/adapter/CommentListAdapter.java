/*
 * Shows a list of strings in a RecyclerView, one per row. Each string goes into the tv_content
 * text view of the detail_image_item layout. Holders are made in createItemHolder and filled by
 * position in bindItem.
 */
package com.drararia.push.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drararia.push.R;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case the list shows no rows.
     */
    List<String> comments;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CommentViewHolder instances.
        bindItem((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public CommentListAdapter(List<String> comments) {
        this.comments = comments;
    }

    public CommentViewHolder createItemHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_image_item, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        return holder;
    }

    public void bindItem(CommentViewHolder holder,int position) {
        holder.textView.setText(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0:comments.size();
    }

    /**
     * Declared as an inner class rather than static, so each holder keeps a reference to its
     * adapter.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

}
