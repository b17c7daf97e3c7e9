/*
 * Checks through Robolectric that the generated R class resolves the download label, and that the
 * size-and-downloads template fills its two string arguments in order, using the plain Application
 * so no push start-up runs.
 */
package com.drararia.push;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the resources alone, without BrowserApp's push start
public class ResourcesTest {

    @Test
    public void generatedRReadsTheStringsTheCodeNames() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("下载", context.getString(R.string.drararia_down));
        assertEquals("1 MB | 5次下载", String.format(context.getString(R.string.sizeAndDown), "1 MB", "5"));
    }
}
