/*
 * Follows a share from the browser: the share button's dialog picks the QQ_ZONE item, and the
 * resulting intent starts ShareToTencent. The test then reads what that activity handed over
 * through the static Tencent.lastShare field.
 */
package com.drararia.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.drararia.browser.BrowerseActivity;
import com.drararia.browser.R;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareToTencentTest {
    static final String HOST = "http://www.sitebuilder.example:8089/";

    @Test
    public void shareSendsThePageThroughShareToTencent() {
        BrowerseActivity a = Robolectric.buildActivity(BrowerseActivity.class).setup().get();
        a.findViewById(R.id.bt_share).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is clicked by the enum's ordinal, so the check relies on the dialog listing
        // ShareStyle in declaration order.
        shadowOf(dialog.getListView()).performItemClick(ShareStyle.QQ_ZONE.ordinal());
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareToTencent.class.getName(), share.getComponent().getClassName());

        // Cleared first, so a value left from elsewhere cannot pass the checks.
        Tencent.lastShare = null;
        ActivityController<ShareToTencent> c = Robolectric.buildActivity(ShareToTencent.class, share).create();
        // Runs queued main-looper work before lastShare is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The target is the page the browser opened on, HOST plus home, and the summary is the app
        // name.
        assertEquals(HOST + "home", Tencent.lastShare.getString("targetUrl"));
        assertEquals(a.getString(R.string.app_name), Tencent.lastShare.getString("summary"));
        assertNotNull(Tencent.lastShare.getString("title"));
        // The share activity finishes itself once the share has been handed over.
        assertTrue(c.get().isFinishing());
    }

}
