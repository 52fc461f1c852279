package zenvavex.texasmutual.util;

import android.util.Log;

import zenvavex.texasmutual.BuildConfig;

/**
 * Debug logging that is silent in release builds.
 */
public class DebugLog {

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
