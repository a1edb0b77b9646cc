/*
 * Shows the themes of one category in a grid and lets the user reload them after a failed request.
 * onCreate resolves the category key from the launching intent and builds the grid and its
 * adapter. It then shows a progress state and calls fetchList. The asynchronous callback either
 * appends the returned themes to the adapter, or replaces the list with an error text that fetches
 * the same key again when tapped. Each enqueued call is passed to addRequest.
 */
package com.bralerix.plugin.kika.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.emoji.ikeyboard.sound.piano2017.R;
import com.bralerix.plugin.kika.model.app.Category;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.ThemeList;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.ui.adapter.ThemeListAdapter;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryThemesActivity extends ToolBarActivity {
    UltimateRecyclerView mRecyclerView;

    /**
     * Key used for the first fetch; later retries reuse the key captured by fetchList instead of
     * reading this field.
     */
    private String mCategoryKey;
    private Category mCategory;
    private ThemeListAdapter mAdapter;

    /**
     * Puts only the category key and the title into the intent, so onCreate finds no
     * "key_category" parcelable and falls back to the key extra.
     */
    public static Intent newIntent(Context context, String categoryId, String name) {
        Intent intent = new Intent(context, CategoryThemesActivity.class);
        intent.putExtra("key_category_key", categoryId);
        intent.putExtra("title", name);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Category parcelable takes priority. The string extra is read only when the parcelable
        // is missing or its key is empty.
        mCategory = getIntent().getParcelableExtra("key_category");
        if (mCategory != null) {
            mCategoryKey = mCategory.key;
        }
        if (TextUtils.isEmpty(mCategoryKey)) {
            mCategoryKey = getIntent().getStringExtra("key_category_key");
        }
        // The title changes only when the extra is present; otherwise the activity keeps its
        // default title.
        if (getIntent().hasExtra("title")) {
            setTitle(getIntent().getStringExtra("title"));
        }
        mRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new ThemeListAdapter();
        mAdapter.setOnItemClickListener(new ThemeListAdapter.DefaultOnItemClickListener(this));
        GridLayoutManager layoutManager =
                new GridLayoutManager(this, getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Progress is shown before the asynchronous request starts, so the list is not blank while
        // the request runs.
        mRecyclerView.showProgress();
        fetchList(mCategoryKey);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_category_themes;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the adapter from the list view once the activity is torn down.
        mRecyclerView.setAdapter(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes through supportFinishAfterTransition so any shared-element return
            // transition runs; the event still reaches the superclass afterwards.
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call enqueues one request. The key is final so the retry listener can issue the
     * identical request again.
     */
    private void fetchList(final String key) {
        Call<ResultData<ThemeList>> call = RequestManager.getInstance().api().fetchCategoryThemes(key);
        call.enqueue(new RequestManager.Callback<ResultData<ThemeList>>() {
            @Override
            public void success(Response<ResultData<ThemeList>> response, ResultData<ThemeList> responseBody) {
                // Appends rather than replaces, so each success adds the returned themes after any
                // already shown.
                mAdapter.addAll(response.body().data.themeList);
            }

            @Override
            public void clientError(Response<ResultData<ThemeList>> response, RequestManager.Error error, String message) {
                // Each error handler first lets the base callback handle the error, then shows the
                // message in the list with a tap-to-retry listener.
                super.clientError(response, error, message);
                showEmpty(message);
            }

            @Override
            public void serverError(Response<ResultData<ThemeList>> response, String message) {
                super.serverError(response, message);
                showEmpty(message);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                showEmpty(e.getMessage());
            }

            // Shared by the client, server and network error paths. A tap calls fetchList with the
            // same key, which enqueues and registers a new call.
            private void showEmpty(String errMsg) {
                mRecyclerView.showEmptyText(errMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fetchList(key);
                    }
                });
            }
        });
        addRequest(call);
    }
}
