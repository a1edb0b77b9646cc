/*
 * Robolectric tests that run CategoryThemesActivity against the theme server that ServerTest
 * starts. They check the title, the progress-then-grid sequence, the error text with its retry on
 * tap, and where taps on a card and on its action button lead.
 */
package com.bralerix.plugin.kika.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.kika.ServerTest;
import com.bralerix.plugin.kika.model.app.Category;
import com.bralerix.plugin.kika.model.app.Theme;
import com.emoji.ikeyboard.sound.piano2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CategoryThemesActivityTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the whole create-to-resume lifecycle in one step, for tests that don't inspect the
     * screen partway through setup.
     */
    private static CategoryThemesActivity start(Intent intent) {
        return Robolectric.buildActivity(CategoryThemesActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTitleAProgressThenTheCategoryThemesAndUpFinishes() throws Exception {
        ActivityController<CategoryThemesActivity> controller = Robolectric.buildActivity(
                CategoryThemesActivity.class, CategoryThemesActivity.newIntent(context, "piano", "Piano")).create();
        // Right after create, while the request is still pending, the progress child at index 1 is
        // expected to be the one showing.
        assertEquals(View.VISIBLE, ServerTest.<View>list(controller.get(), 1).getVisibility());
        CategoryThemesActivity activity = controller.start().postCreate(null).resume().visible().get();
        assertEquals("Piano", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView grid = list(activity, 0);
        // Answers arrive through the main looper, so waitFor idles it; the grid turning visible
        // again shows that the adapter's insert reached UltimateRecyclerView's observer.
        waitFor(() -> grid.getChildCount() == 2 && grid.getVisibility() == View.VISIBLE);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Pink Piano", name(grid, 0));
        assertEquals("Blue Keys", name(grid, 1));
        // Glide sets the drawable asynchronously, so the test waits again.
        waitFor(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.image_preview)).getDrawable() != null);

        // The toolbar's home item is the up arrow, and tapping it is expected to finish the
        // screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theParcelableCategoryWinsOverTheKey() throws Exception {
        Category category = new Category();
        category.key = "dark";
        // The intent carries both the key "piano" and a Category keyed "dark"; getting the single
        // dark theme back proves that the parcelable is used.
        RecyclerView grid = list(start(CategoryThemesActivity.newIntent(context, "piano", "Dark").putExtra("key_category", category)), 0);
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("Night Sky", name(grid, 0));
    }

    @Test
    public void anUnknownKeyShowsTheServersMessageAndATapFetchesAgain() throws Exception {
        // Child 2 is the error text, which is expected to show the server's own text for an
        // unknown key.
        TextView error = list(start(CategoryThemesActivity.newIntent(context, "nope", "Nope")), 2);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Unknown category: nope", error.getText().toString());
        // Counts the warnings logged under RequestManager's tag so far; one more after the tap
        // proves that a second request was made and failed.
        int failures = ShadowLog.getLogsForTag("RequestManager").size();
        error.performClick();
        waitFor(() -> ShadowLog.getLogsForTag("RequestManager").size() == failures + 1);
    }

    @Test
    public void aCardOpensTheDetailScreenAndItsActionTheStoreOrElseTheDetail() throws Exception {
        CategoryThemesActivity activity = start(CategoryThemesActivity.newIntent(context, "piano", "Piano"));
        RecyclerView grid = list(activity, 0);
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        // Robolectric only records started intents, so the test builds the detail screen from the
        // recorded one.
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Pink Piano", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Anna Keys", ((TextView) detail.findViewById(R.id.text_author)).getText().toString());
        waitFor(() -> ((ImageView) detail.findViewById(R.id.image_preview)).getDrawable() != null);

        grid.getChildAt(0).findViewById(R.id.button_action).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Without checkActivities, Robolectric accepts any intent, so the first attempt, aimed at
        // the store package, succeeds.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.theme.pinkpiano", store.getDataString());
        grid.getChildAt(1).findViewById(R.id.button_action).performClick(); // no URL
        assertEquals("Blue Keys", ((Theme) shadowOf(activity).getNextStartedActivity().getParcelableExtra("key_theme")).name);
        // From here on, an intent with no matching activity throws ActivityNotFoundException, so
        // the store and browser attempts both fail and the action falls back to the detail screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing can open a URL
        grid.getChildAt(0).findViewById(R.id.button_action).performClick();
        assertEquals("Pink Piano", ((Theme) shadowOf(activity).getNextStartedActivity().getParcelableExtra("key_theme")).name);
    }
}
