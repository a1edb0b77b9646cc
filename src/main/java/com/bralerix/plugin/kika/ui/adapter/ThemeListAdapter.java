/*
 * Holds themes in an append-only list and binds each one to a card. A tap on the card or on its
 * action button goes to one OnItemClickListener, and the adapter tells the two apart to call
 * onClick or onClickAction. DefaultOnItemClickListener routes those taps to ThemeDetailActivity or
 * GooglePlay and logs each one through KAE.
 */
package com.bralerix.plugin.kika.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.event.KAE;
import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bumptech.glide.Glide;
import com.emoji.ikeyboard.sound.piano2017.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme cards: the preview image, the name and a download action.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolder> {
    private final List<Theme> mThemes = new ArrayList<>();
    /**
     * Optional; while it is null, taps on cards and buttons do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(View itemView, Theme theme);

        void onClickAction(View itemView, Theme theme);
    }

    /**
     * The card opens the theme's detail screen; the action opens its download URL in the store or
     * a browser, or the detail screen when it has no URL or nothing can open it.
     */
    public static class DefaultOnItemClickListener implements OnItemClickListener {
        private final Activity mActivity;

        public DefaultOnItemClickListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View itemView, Theme theme) {
            // Passes the theme's author so that the detail screen fills in its author text.
            mActivity.startActivity(ThemeDetailActivity.newIntent(mActivity, theme, theme.author));
            // Logged after the screen is started, with the theme name as the last field.
            KAE.LogEvent(mActivity, "category", "card", "item", "n", theme.name);
        }

        @Override
        public void onClickAction(View itemView, Theme theme) {
            // Short-circuits: an empty or null URL skips the store attempt entirely. Otherwise the
            // detail screen opens only when GooglePlay reports that neither the store nor a
            // browser accepted the URL.
            if (TextUtils.isEmpty(theme.downloadUrl) ||
                    !GooglePlay.startGooglePlayOrByBrowser(mActivity, theme.downloadUrl)) {
                // This path passes no author, so the detail screen's author text stays empty.
                mActivity.startActivity(ThemeDetailActivity.newIntent(mActivity, theme));
            }
            // The download event is logged whichever way the tap was handled.
            KAE.LogEvent(mActivity, "category", "download", "item", "n", theme.name);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Appends the themes and announces only the new range: with 2 existing and 3 new themes it
     * notifies positions 2 to 4. UltimateRecyclerView relies on this insert notification to show
     * its list again.
     */
    public void addAll(List<Theme> themes) {
        int start = mThemes.size();
        mThemes.addAll(themes);
        notifyItemRangeInserted(start, themes.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Theme theme = mThemes.get(position);
        ((TextView) holder.itemView.findViewById(R.id.text_name)).setText(theme.name);
        Glide.with(holder.itemView.getContext()).load(theme.preview)
                .into((ImageView) holder.itemView.findViewById(R.id.image_preview));
        // Each bind makes one listener for both the card and its button; it captures this holder
        // and theme, and a later bind replaces both listeners.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the card view itself counts as a card tap; any other view, which here
                // is the action button, counts as an action tap.
                if (mOnItemClickListener != null && v == holder.itemView) {
                    mOnItemClickListener.onClick(holder.itemView, theme);
                } else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickAction(holder.itemView, theme);
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.itemView.findViewById(R.id.button_action).setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mThemes.size();
    }
}
