package com.drararia.push.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.drararia.push.R;
import com.drararia.push.setup.PushApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushApplication.class)
public class CommonDialogTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<String> calls = new ArrayList<>();

    private CommonDialog show(boolean showCancel) {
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
        assertFalse(dialog.isPopupShowing());
        show(true).getCancelButton().performClick();
        assertEquals("[confirm, cancel]", calls.toString());
        assertEquals(View.GONE, show(false).getCancelButton().getVisibility());
    }

    @Test
    public void backKeyClosesPopupAndOverlayShowsInWindow() {
        CommonDialog dialog = show(true);
        dialog.contentView.layout(0, 0, 10, 10);
        dialog.contentView.requestFocus();
        dialog.contentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isPopupShowing());
        assertTrue(calls.isEmpty());

        BaseOverlay overlay = new BaseOverlay(activity) {
            public View createView() { return view; }
        };
        overlay.setContentView(R.layout.show_error);
        overlay.show();
        assertTrue(overlay.isShown());
        View view = overlay.findView(R.id.show_error_text).getRootView();
        assertNotNull(view.getParent());
        overlay.dismiss();
        assertFalse(overlay.isShown());
        assertNull(view.getParent());
    }
}
