/*
 * Checks that CacheConfig's hashed setters store each type under a key enciphered by
 * DesCipherUtils.encryptDesHex, and that config.xml holds only that key, not the plain name. After
 * the in-memory caches are dropped, every value reads back from the file. A plain putString entry
 * sits beside them under its own name.
 */
package com.drararia.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CacheConfigTest {

    @Test
    public void hashedAndPlainSettingsSurviveARestartUnderDesHexKeys() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(CacheConfig.class, "prefs", null);
        CacheConfig.putHashedString(app, "hostUrl", "http://www.sitebuilder.example:8089/home");
        CacheConfig.putHashedInt(app, "splashTime", 4);
        CacheConfig.putHashedBoolean(app, "AdEnable", true);
        // 1L << 40 is above the int range, so a long kept as an int would lose it.
        CacheConfig.putHashedLong(app, "stamp", 1L << 40);
        CacheConfig.putHashedFloat(app, "scale", 1.5f);
        CacheConfig.putString(app, "plain", "text");

        String key = DesCipherUtils.encryptDesHex("hostUrl");
        // The key is lowercase hex in whole byte pairs and decrypts back to the name.
        assertTrue(key.matches("([0-9a-f]{2})+"));
        assertEquals("hostUrl", DesCipherUtils.decryptDesHex(key));
        String xml = new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/config.xml").toPath()), "UTF-8");
        assertTrue(xml.contains("name=\"" + key + "\""));
        assertFalse(xml.contains("\"hostUrl\""));

        // A restart: the process's preferences are read back from the file.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        // Dropping both the platform's per-process preference cache and CacheConfig's handle
        // forces the next read to parse config.xml, as after a restart.
        ReflectionHelpers.setStaticField(CacheConfig.class, "prefs", null);
        assertEquals("http://www.sitebuilder.example:8089/home", CacheConfig.getHashedString(app, "hostUrl", ""));
        assertEquals(4, CacheConfig.getHashedInt(app, "splashTime", 0));
        assertTrue(CacheConfig.getHashedBoolean(app, "AdEnable", false));
        assertEquals(1L << 40, CacheConfig.getHashedLong(app, "stamp", 0));
        assertEquals(1.5f, CacheConfig.getHashedFloat(app, "scale", 0), 0f);
        assertEquals("text", CacheConfig.getString(app, "plain", ""));
        // A plain read of hostUrl finds nothing, because the hashed entry lives under the
        // enciphered key, so the default "" comes back.
        assertEquals("", CacheConfig.getString(app, "hostUrl", ""));
    }
}
