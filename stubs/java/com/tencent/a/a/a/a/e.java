package com.tencent.a.a.a.a;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the MID SDK's storage store (com.tencent.a.a.a.a.e), written from MidManager:
 * keeps the MID record in a file on external storage, read back with FileUtil.
 */
final class e extends f {

    e(Context context) {
        super(context);
    }

    private File file() {
        File dir = FileUtil.ensureDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.mid");
        return new File(dir, "mid");
    }

    @Override
    protected boolean a() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    protected String b() {
        try {
            File file = file();
            if (!file.exists()) {
                return null;
            }
            List<String> lines = FileUtil.readLines(file);
            return lines.isEmpty() ? null : lines.get(0);
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    protected void a(String text) {
        try {
            FileWriter writer = new FileWriter(file());
            writer.write(text);
            writer.close();
        } catch (IOException ex) {
            Log.w("MID", ex);
        }
    }
}
