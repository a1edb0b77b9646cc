package com.bralerix.plugin.kika.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.emoji.ikeyboard.sound.piano2017.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the screens: the layout's toolbar as the action bar with the up arrow, and the requests
 * of the screen, cancelled when it is destroyed.
 */
public abstract class ToolBarActivity extends AppCompatActivity {
    private final List<Call<?>> mRequests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected abstract int getLayoutResource();

    protected void addRequest(Call<?> call) {
        mRequests.add(call);
    }

    /** Opens the URL in whatever app can view it; false when none can. */
    protected boolean startUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    protected void showSnackbar(int resId) {
        Snackbar.make(findViewById(android.R.id.content), resId, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        for (Call<?> call : mRequests) {
            call.cancel();
        }
        super.onDestroy();
    }
}
