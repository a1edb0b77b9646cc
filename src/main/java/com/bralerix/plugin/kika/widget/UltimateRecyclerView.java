/*
 * Builds its three children in code and keeps exactly one visible through show, which sets the
 * chosen child to VISIBLE and every other one to GONE. Callers switch to the progress view or the
 * error text themselves; the adapter observer brings the list back.
 */
package com.bralerix.plugin.kika.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A RecyclerView with a progress view and an error text in its place. One of the three shows at
 * a time; the list shows again when its adapter's items arrive.
 */
public class UltimateRecyclerView extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final ProgressBar mProgressBar;
    private final TextView mEmptyText;

    /**
     * Reacts only to inserts: changes or removals leave the current child showing.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            show(mRecyclerView);
        }
    };

    /**
     * Children are added in the order list, progress, error text, so they sit at indices 0, 1 and
     * 2.
     */
    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mProgressBar = new ProgressBar(context);
        mEmptyText = new TextView(context);
        mEmptyText.setGravity(Gravity.CENTER);
        addView(mRecyclerView);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mEmptyText);
        // The list shows first, until a caller switches to another child.
        show(mRecyclerView);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Takes the observer off the old adapter first, so that adapter's later inserts can no
        // longer switch this view back to the list.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void showProgress() {
        show(mProgressBar);
    }

    /** Shows the message in the list's place; a tap on it calls the listener. */
    public void showEmptyText(String message, OnClickListener listener) {
        mEmptyText.setText(message);
        // A null listener leaves the text with no tap action.
        mEmptyText.setOnClickListener(listener);
        show(mEmptyText);
    }

    private void show(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == view ? VISIBLE : GONE);
        }
    }
}
