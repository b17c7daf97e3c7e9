/*
 * Checks that a negative-button click calls the download listener's onCancel once, and that a null
 * listener is passed over without throwing.
 */
package com.sina.weibo.sdk.api.share;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CancelClickListenerTest {

    @Test
    public void declinedDownloadIsReportedAsCancel() {
        // A one-slot array lets the lambda count calls, because a captured local must be
        // effectively final.
        final int[] cancels = new int[1];
        new CancelClickListener(() -> cancels[0]++).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        new CancelClickListener(null).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, cancels[0]);
    }
}
