/*
 * Robolectric tests for DesignerActivity against the ServerTest server. The screen must render
 * from the intent's Designer at once and then refresh from the server. They also cover opening the
 * link or failing to, retrying a failed themes request on tap, and animating the header as the app
 * bar collapses.
 */
package com.bralerix.plugin.kika.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.kika.ServerTest;
import com.bralerix.plugin.kika.model.app.Designer;
import com.emoji.ikeyboard.sound.piano2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DesignerActivityTest extends ServerTest {

    /**
     * With a null name the intent carries only the key extra and no Designer parcel; otherwise
     * newIntent packs a Designer that holds the key and the name.
     */
    private static ActivityController<DesignerActivity> controller(String key, String name) {
        Designer designer = new Designer();
        designer.key = key;
        designer.name = name;
        Intent intent = name == null ? new Intent(RuntimeEnvironment.getApplication(), DesignerActivity.class)
                .putExtra("key_designer_key", key) : DesignerActivity.newIntent(RuntimeEnvironment.getApplication(), designer);
        return Robolectric.buildActivity(DesignerActivity.class, intent);
    }

    private static CharSequence text(DesignerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    @Test
    public void rendersTheDesignerAtOnceThenFromTheServerAndTheLinkOpens() throws Exception {
        // Stops before resume so the title can be checked while the request is still pending; at
        // that point it already shows the name from the intent.
        ActivityController<DesignerActivity> controller = controller("anna", "Anna").create().start().postCreate(null);
        assertEquals("Anna", text(controller.get(), R.id.text_title).toString());
        DesignerActivity activity = controller.resume().visible().get();
        RecyclerView grid = list(activity, 0);
        // The title changing from Anna to the server's Anna Keys shows that the designer answer
        // arrived, and one card shows that the designer's themes did too.
        waitFor(() -> text(activity, R.id.text_title).toString().equals("Anna Keys") && grid.getChildCount() == 1);
        assertEquals("Anna Keys", text(activity, R.id.text_toolbar_title).toString());
        assertEquals("Pastel piano keyboards", text(activity, R.id.text_description).toString());
        Spanned link = (Spanned) text(activity, R.id.text_link);
        assertEquals("https://anna-keys.example/", link.toString());
        assertEquals(1, link.getSpans(0, link.length(), UnderlineSpan.class).length);
        assertEquals("Pink Piano", name(grid, 0));
        // The avatar and the cover image both load through Glide asynchronously.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.image_avatar)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.top_image)).getDrawable() != null);

        activity.findViewById(R.id.text_link).performClick();
        // Tapping the link is expected to start an activity whose data is the link URL.
        assertEquals("https://anna-keys.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theKeyAloneRendersFromTheServerAndAnUnopenableLinkShowsTheSnackbar() throws Exception {
        // Only the key is given, so every field on screen must come from the server.
        DesignerActivity activity = controller("leo", null).setup().get();
        RecyclerView grid = list(activity, 0);
        waitFor(() -> text(activity, R.id.text_title).toString().equals("Leo Black") && grid.getChildCount() == 2);
        assertEquals("https://page.example/keyboard", text(activity, R.id.text_link).toString());

        // From here no activity resolves any intent, so opening the link fails and the screen is
        // expected to show the error_start_activity_url snackbar instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.text_link).performClick();
        waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.error_start_activity_url),
                text(activity, android.support.design.R.id.snackbar_text).toString());
    }

    @Test
    public void aFailedThemesRequestShowsTheMessageAndRetriesOnTap() throws Exception {
        // An unknown designer key makes the themes request fail, and the server's message appears
        // in the error text child.
        TextView error = list(controller("nobody", null).setup().get(), 2);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Unknown designer: nobody", error.getText().toString());
        int failures = ShadowLog.getLogsForTag("RequestManager").size();
        error.performClick();
        // The tap hides the error text at once, before the new request answers.
        assertEquals(View.GONE, error.getVisibility());
        // The retry fails again: one more RequestManager warning is logged and the error text
        // shows again.
        waitFor(() -> ShadowLog.getLogsForTag("RequestManager").size() == failures + 1 && error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void collapsingFadesTheHeaderShowsTheToolbarTitleAndAvatarAndShrinksTheAvatar() throws Exception {
        DesignerActivity activity = controller("anna", "Anna").setup().get();
        AppBarLayout bar = (AppBarLayout) activity.findViewById(R.id.app_bar);
        View header = activity.findViewById(R.id.layout_main);
        View title = activity.findViewById(R.id.text_toolbar_title);
        View toolbarAvatar = activity.findViewById(R.id.image_toolbar_avatar);
        View avatar = activity.findViewById(R.id.image_avatar);
        int size = avatar.getHeight();
        float y = avatar.getY();

        // Simulates an 85 percent collapse. With a total scroll range of 200, the offset is
        // -200*85/100 = -170, and the header alpha is expected to be 1 - 0.85 = 0.15 while the
        // toolbar avatar stays hidden.
        activity.onOffsetChanged(bar, -bar.getTotalScrollRange() * 85 / 100);
        assertEquals(0.15f, header.getAlpha(), 0.01f);
        assertEquals(View.INVISIBLE, toolbarAvatar.getVisibility());
        // Lets any animation or delayed main-looper work of up to 300 ms finish before the title's
        // alpha is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, title.getAlpha(), 0f);

        // Collapses without animation. Fully collapsed, the header must be transparent, the
        // toolbar title and avatar shown, and the big avatar smaller, square and higher up.
        bar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, header.getAlpha(), 0f);
        assertEquals(1f, title.getAlpha(), 0f);
        assertEquals(View.VISIBLE, toolbarAvatar.getVisibility());
        assertTrue(avatar.getHeight() < size && avatar.getWidth() == avatar.getHeight() && avatar.getY() < y);

        // Expanding again must hide the toolbar title and give the avatar back its original
        // height.
        bar.setExpanded(true, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, title.getAlpha(), 0f);
        assertEquals(size, avatar.getHeight());
    }
}
