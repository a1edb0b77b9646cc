package com.bralerix.plugin.kika;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bralerix.plugin.kika.widget.UltimateRecyclerView;
import com.emoji.ikeyboard.sound.piano2017.R;

import org.junit.BeforeClass;

import java.util.function.BooleanSupplier;

import themeserver.ThemeServer;

/** Starts the theme server's stand-in once, on a free port, and points RequestManager at it. */
public abstract class ServerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("kika.server.url") == null) {
            int port = ThemeServer.start(0).getAddress().getPort();
            System.setProperty("kika.server.url", "http://localhost:" + port + "/");
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The list (0), progress (1) or error text (2) of the screen's UltimateRecyclerView. */
    public static <T> T list(Activity activity, int child) {
        return (T) ((UltimateRecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(child);
    }

    public static String name(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.text_name)).getText().toString();
    }
}
