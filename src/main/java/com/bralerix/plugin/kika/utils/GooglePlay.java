package com.bralerix.plugin.kika.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GooglePlay {
    private static final String STORE_PACKAGE = "com.android.vending";

    /** Opens the URL in the store app, else in a browser; false when nothing can open it. */
    public static boolean startGooglePlayOrByBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(STORE_PACKAGE);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(intent.setPackage(null));
                return true;
            } catch (ActivityNotFoundException e2) {
                return false;
            }
        }
    }
}
