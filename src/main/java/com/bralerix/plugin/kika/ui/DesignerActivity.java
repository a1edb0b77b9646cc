/*
 * Shows one designer's profile above a grid of that designer's themes, under a collapsing header
 * whose scroll position drives the toolbar avatar and title. onCreate binds the views and sets up
 * the grid adapter and its click handling. onPostCreate then reads the designer from the intent:
 * when a Designer parcelable is present, buildUi draws it at once. With a key, it fetches both
 * fresh designer info and the theme list. A successful info fetch calls buildUi again, so buildUi
 * can run twice on the same views. onOffsetChanged uses mIsTheTitleVisible to fade the toolbar
 * title only when the collapse crosses 0.9.
 */
package com.bralerix.plugin.kika.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.emoji.ikeyboard.sound.piano2017.R;
import com.bralerix.plugin.event.KAE;
import com.bralerix.plugin.kika.model.app.Designer;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.kika.model.app.ThemeList;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.ui.adapter.ThemeListAdapter;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.utils.MiscUtil;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;
import com.bralerix.plugin.kika.widget.transformations.CropCircleTransformation;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class DesignerActivity extends ToolBarActivity implements AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = Designer.class.getSimpleName();

    private CoordinatorLayout mRootLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBar;
    private AppCompatImageView mImageAvatar;
    private AppCompatImageView mTopImage;
    private AppCompatTextView mTextTitle;
    private AppCompatTextView mTextDescription;
    private AppCompatTextView mTextLink;
    private AppCompatImageView mToolbarImageAvatar;
    private AppCompatTextView mToolbarTextTitle;
    private UltimateRecyclerView mRecyclerView;

    /**
     * Glide target for the avatar: one loaded bitmap feeds both the large header avatar and the
     * small toolbar avatar.
     */
    private SimpleTarget<Bitmap> mAvatarTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            mImageAvatar.setImageBitmap(bitmap);
            mToolbarImageAvatar.setImageBitmap(bitmap);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            mImageAvatar.setImageDrawable(errorDrawable);
            // A Drawable keeps per-view state such as its bounds and callback, so the toolbar copy
            // gets a new instance built from the error drawable's constant state.
            mToolbarImageAvatar.setImageDrawable(errorDrawable.getConstantState().newDrawable());
        }
    };

    /**
     * Remembers whether the toolbar title is faded in, so the alpha animation starts only when the
     * collapse crosses the 0.9 threshold and not on every offset change.
     */
    private boolean mIsTheTitleVisible = false;

    /**
     * Passes the whole Designer so onPostCreate can draw the header immediately, before the
     * network refresh returns.
     */
    public static Intent newIntent(Context context, Designer designer) {
        Intent intent = new Intent(context, DesignerActivity.class);
        intent.putExtra("key_designer", designer);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden because the title appears in mToolbarTextTitle, which
            // the setTitle override keeps in sync.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mRootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_layout);
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mTopImage = (AppCompatImageView) findViewById(R.id.top_image);
        mImageAvatar = (AppCompatImageView) findViewById(R.id.image_avatar);
        mTextTitle = (AppCompatTextView) findViewById(R.id.text_title);
        mTextDescription = (AppCompatTextView) findViewById(R.id.text_description);
        mTextLink = (AppCompatTextView) findViewById(R.id.text_link);
        mToolbarImageAvatar = (AppCompatImageView) findViewById(R.id.image_toolbar_avatar);
        mToolbarTextTitle = (AppCompatTextView) findViewById(R.id.text_toolbar_title);
        mRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);

        // Gives the large avatar the shared-element name from the string resource, so a launching
        // screen that tags its own avatar with the same name can animate into it.
        ViewCompat.setTransitionName(mImageAvatar, getString(R.string.share_element_image_avatar));
        // Registering here makes onOffsetChanged run on every app bar scroll step.
        mAppBar.addOnOffsetChangedListener(this);

        GridLayoutManager layoutManager =
                new GridLayoutManager(this,
                        getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count));
        mRecyclerView.setLayoutManager(layoutManager);
        ThemeListAdapter adapter = new ThemeListAdapter();
        adapter.setOnItemClickListener(new ThemeListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View itemView, Theme theme) {
                // Opens the detail page for the tapped theme, passing its author. The intent is
                // built from the application context but started from this activity.
                startActivity(ThemeDetailActivity.newIntent(itemView.getContext().getApplicationContext(), theme, theme.author));
                KAE.LogEvent(DesignerActivity.this, "category", "card", "item", "n", theme.name);
            }

            @Override
            public void onClickAction(View itemView, Theme theme) {
                DesignerActivity context = DesignerActivity.this;
                // Tries to open the theme's download address through
                // GooglePlay.startGooglePlayOrByBrowser. An empty address or a false result opens
                // the detail page instead, and the event is logged in every case.
                if (TextUtils.isEmpty(theme.downloadUrl) ||
                        !GooglePlay.startGooglePlayOrByBrowser(context, theme.downloadUrl)) {
                    startActivity(ThemeDetailActivity.newIntent(context, theme));
                }
                KAE.LogEvent(context, "category", "download", "item", "n", theme.name);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Reading the intent here, after onCreate has bound every view, lets buildUi and the
        // setTitle override write to views that already exist.
        Designer designer = getIntent().getParcelableExtra("key_designer");
        String designerKey = null;
        // Without a parcelable, the header stays empty until fetchDesignerInfo returns. With one,
        // the header is drawn at once and later refreshed by the fetch.
        if (designer == null) {
            designerKey = getIntent().getStringExtra("key_designer_key");
        } else {
            designerKey = designer.key;
            buildUi(designer);
        }
        // An empty or missing key sends no request at all, leaving the header and the list as they
        // are.
        if (!TextUtils.isEmpty(designerKey)) {
            fetchDesignerInfo(designerKey);
            fetchDesignerThemes(designerKey);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_designer;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            // Finishes with any shared-element return transition and logs the back action before
            // the superclass sees the event.
            KAE.LogEvent(this, "designer_page", "back", "item");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mToolbarTextTitle.setText(title);
    }

    /**
     * Fills the header from a Designer. Each run overwrites the texts, restarts both image loads
     * and replaces the link's click listener, so calling it again with fetched data is harmless.
     */
    private void buildUi(final Designer designer) {
        setTitle(designer.name);
        mTextTitle.setText(designer.name);
        mTextDescription.setText(designer.description);
        // A non-empty link is underlined over its full length; otherwise a fixed default address
        // is shown as plain, non-underlined text.
        if (!TextUtils.isEmpty(designer.link)) {
            SpannableStringBuilder sb = new SpannableStringBuilder(designer.link);
            sb.setSpan(new UnderlineSpan(), 0, designer.link.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mTextLink.setText(sb);
        } else {
            mTextLink.setText("https://page.example/keyboard");
        }

        // Loads the avatar as a circle-cropped bitmap, shows gray on error and keeps the source
        // data in the disk cache. The result goes to mAvatarTarget so both avatars update
        // together.
        Glide.with(this)
                .load(designer.icon)
                .asBitmap()
                .error(R.color.default_gray)
                .transform(new CropCircleTransformation(this))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mAvatarTarget);
        // The cover loads only when present, so an empty cover leaves the top image as the layout
        // or a previous run set it.
        if (!TextUtils.isEmpty(designer.cover)) {
            Glide.with(this)
                    .load(designer.cover)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mTopImage);
        }

        mTextLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads designer.link at click time and falls back to the same default address
                // shown in the text. A false result from startUrl shows an error snackbar.
                String url = designer.link;
                if (TextUtils.isEmpty(designer.link)) {
                    url = "https://page.example/keyboard";
                }
                if (!startUrl(url)) {
                    showSnackbar(R.string.error_start_activity_url);
                }
                KAE.LogEvent(DesignerActivity.this, "designer_page", "link", "item");
            }
        });
    }

    private void fetchDesignerInfo(String key) {
        Call<ResultData<Designer>> call = RequestManager.getInstance().api().fetchDesigner(key);
        call.enqueue(new RequestManager.Callback<ResultData<Designer>>() {
            @Override
            public void success(Response<ResultData<Designer>> response, ResultData<Designer> responseBody) {
                // Rebuilds the header with server data. No error handlers are overridden here, so
                // failures go only to the base callback and leave any intent-based header in
                // place.
                buildUi(responseBody.data);
            }
        });
        addRequest(call);
    }

    private void fetchDesignerThemes(final String designer) {
        Call<ResultData<ThemeList>> call = RequestManager.getInstance().api().fetchThemesOfDesigner(designer);
        call.enqueue(new RequestManager.Callback<ResultData<ThemeList>>() {
            @Override
            public void success(Response<ResultData<ThemeList>> response, ResultData<ThemeList> responseBody) {
                // The adapter set in onCreate is fetched back from the list, and results are
                // appended to it.
                ThemeListAdapter adapter = (ThemeListAdapter) mRecyclerView.getAdapter();
                adapter.addAll(responseBody.data.themeList);
            }

            @Override
            public void clientError(Response<ResultData<ThemeList>> response, RequestManager.Error error, String message) {
                // Each error path shows the message with a retry that enqueues the same designer's
                // themes again and switches the list back to progress.
                super.clientError(response, error, message);
                mRecyclerView.showEmptyText(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchDesignerThemes(designer);
                        mRecyclerView.showProgress();
                    }
                });
            }

            @Override
            public void serverError(Response<ResultData<ThemeList>> response, String message) {
                super.serverError(response, message);
                mRecyclerView.showEmptyText(message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchDesignerThemes(designer);
                        mRecyclerView.showProgress();
                    }
                });
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                mRecyclerView.showEmptyText(e.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchDesignerThemes(designer);
                        mRecyclerView.showProgress();
                    }
                });
            }
        });
        addRequest(call);
    }

    /**
     * verticalOffset runs from 0 when fully expanded to -getTotalScrollRange() when collapsed, so
     * percentage is the collapsed fraction. Example: a range of 400 at offset -360 gives 0.9, and
     * the title fades in.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / maxScroll;

        // The expanded header content fades with the collapse: alpha 1 when fully open, 0.5
        // halfway, 0 when fully collapsed.
        findViewById(R.id.layout_main).setAlpha(1 - percentage);

        // equalFloats avoids an exact float comparison, so the toolbar avatar becomes visible only
        // at full collapse and is hidden at every other offset.
        if (MiscUtil.equalFloats(percentage, 1F)) {
            mToolbarImageAvatar.setVisibility(View.VISIBLE);
        } else {
            mToolbarImageAvatar.setVisibility(View.INVISIBLE);
        }
        // At 90% collapse or more the title fades in and the list drops to zero elevation; below
        // that the title fades out and the list is raised to card_view_elevation. Example: offset
        // -300 of a 400 range gives 0.75, so the title stays hidden and the list elevated.
        if (percentage >= 0.9f) {
            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mToolbarTextTitle, 200, View.VISIBLE);
                mIsTheTitleVisible = true;
            }
            ViewCompat.setTranslationZ(mRecyclerView, 0);
        } else {
            if (mIsTheTitleVisible) {
                startAlphaAnimation(mToolbarTextTitle, 200, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
            ViewCompat.setTranslationZ(mRecyclerView, getResources().getDimensionPixelSize(R.dimen.card_view_elevation));
        }
    }

    /**
     * Animates only alpha, mapping VISIBLE to 1 and any other value to 0. The view's visibility
     * property is never changed, so a faded-out view still takes its layout space.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        v.animate().alpha(visibility == View.VISIBLE ? 1f : 0f).setDuration(duration).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every start, including returns from another screen, not only on first
        // creation.
        KAE.LogEvent(this, "designer_page", "show", "item");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
