package com.tencent.a.a.a.a;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Stand-in for the MID SDK's third store, written from MidManager: keeps the MID record in a
 * private file of the app.
 */
final class PrivateFileIdProvider extends f {
    private static final String FILE = "mid";

    PrivateFileIdProvider(Context context) {
        super(context);
    }

    @Override
    protected boolean a() {
        return true;
    }

    @Override
    protected String b() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.a.openFileInput(FILE), "UTF-8"));
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    protected void a(String text) {
        try {
            OutputStream out = this.a.openFileOutput(FILE, Context.MODE_PRIVATE);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException ex) {
            Log.w("MID", ex);
        }
    }
}
