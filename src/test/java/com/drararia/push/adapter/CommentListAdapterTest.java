package com.drararia.push.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drararia.push.setup.PushApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class CommentListAdapterTest {

    @Test
    public void bindsEachCommentIntoItsRow() {
        CommentListAdapter adapter = new CommentListAdapter(Arrays.asList("好用", "很快"));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("很快", ((TextView) holder.itemView).getText().toString());
        assertEquals(2, adapter.getItemCount());
    }
}
