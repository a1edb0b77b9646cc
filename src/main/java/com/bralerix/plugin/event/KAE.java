package com.bralerix.plugin.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the analytics service that the screens report to: it writes each event to the
 * Android log under the tag "KAE".
 */
public class KAE {
    public static void LogEvent(Context context, String... fields) {
        Log.i("KAE", context.getClass().getSimpleName() + ": " + TextUtils.join(",", fields));
    }
}
