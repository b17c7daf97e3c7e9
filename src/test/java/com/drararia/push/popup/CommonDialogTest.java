/*
 * Checks CommonDialog, BaseOverlay and CommentListAdapter on a bare Robolectric activity. The
 * dialog is shown with a title, a message and a cancel flag; its buttons and the back key are then
 * driven to see which listener calls and dismissals follow. An overlay subclass is attached to and
 * detached from the window, and the adapter binds one row.
 */
package com.drararia.push.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drararia.push.R;
import com.drararia.push.adapter.CommentListAdapter;
import com.drararia.push.setup.PushApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class CommonDialogTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> calls = new ArrayList<>();

    private CommonDialog show(boolean showCancel) {
        // Every dialog shown writes into the same calls list, so the order of confirm and cancel
        // is read across several dialogs.
        CommonDialog dialog = new CommonDialog(activity, "标题", "内容", showCancel);
        dialog.setListener(new CommonDialog.ButtonListener() {
            public void onConfirm() { calls.add("confirm"); }
            public void onCancel() { calls.add("cancel"); }
        });
        dialog.show();
        assertTrue(dialog.isPopupShowing());
        return dialog;
    }

    @Test
    public void showsTitleAndMessageAndButtonsReachListener() {
        CommonDialog dialog = show(true);
        assertEquals("标题", dialog.getTitleView().getText().toString());
        assertEquals("内容", dialog.getMessageView().getText().toString());
        dialog.getConfirmButton().performClick();
        // Confirm both notifies the listener and dismisses the popup.
        assertFalse(dialog.isPopupShowing());
        show(true).getCancelButton().performClick();
        assertEquals("[confirm, cancel]", calls.toString());
        assertEquals(View.GONE, show(false).getCancelButton().getVisibility());
    }

    @Test
    public void backKeyClosesPopupAndOverlayShowsInWindow() {
        CommonDialog dialog = show(true);
        // Giving the content view a size and focus lets the back key event dispatched to it be
        // handled.
        dialog.contentView.layout(0, 0, 10, 10);
        dialog.contentView.requestFocus();
        dialog.contentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isPopupShowing());
        // Back dismisses the popup without calling either listener method.
        assertTrue(calls.isEmpty());

        BaseOverlay overlay = new BaseOverlay(activity) {
            public View createView() { return view; }
        };
        overlay.setContentView(R.layout.show_error);
        assertFalse(overlay.isShown());
        overlay.show();
        assertTrue(overlay.isShown());
        // The root of the found text view is the view the overlay attached, and dismiss has to
        // detach it so it has no parent left.
        View view = overlay.findView(R.id.show_error_text).getRootView();
        assertNotNull(view.getParent());
        overlay.dismiss();
        assertFalse(overlay.isShown());
        assertNull(view.getParent());
    }

    @Test
    public void commentAdapterBindsItsRows() {
        CommentListAdapter adapter = new CommentListAdapter(Arrays.asList("好用", "很快"));
        // A plain FrameLayout parent with view type 0 is enough for the adapter to inflate a row
        // that is itself a TextView.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("很快", ((TextView) holder.itemView).getText().toString());
    }
}
