/*
 * newIntent packs the Theme parcel and an author string into extras, and onCreate unpacks them
 * after ToolBarActivity has set up the layout and the toolbar.
 */
package com.bralerix.plugin.kika.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.kika.model.app.Theme;
import com.bumptech.glide.Glide;
import com.emoji.ikeyboard.sound.piano2017.R;

/**
 * One theme: its name as the title, its preview and, when given, its author.
 */
public class ThemeDetailActivity extends ToolBarActivity {

    public static Intent newIntent(Context context, Theme theme) {
        return newIntent(context, theme, null);
    }

    public static Intent newIntent(Context context, Theme theme, String author) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_theme", theme);
        // A null author is stored as is, and the author view then shows empty text.
        intent.putExtra("key_author", author);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base class inflates getLayoutResource and installs the toolbar, so
        // the views and the title used below exist.
        super.onCreate(savedInstanceState);
        Theme theme = getIntent().getParcelableExtra("key_theme");
        setTitle(theme.name);
        ((TextView) findViewById(R.id.text_author)).setText(getIntent().getStringExtra("key_author"));
        // Glide loads the preview asynchronously, so the image appears after onCreate returns.
        Glide.with(this).load(theme.preview).into((ImageView) findViewById(R.id.image_preview));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_theme_detail;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
