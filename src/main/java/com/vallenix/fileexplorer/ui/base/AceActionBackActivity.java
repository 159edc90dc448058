package com.vallenix.fileexplorer.ui.base;

import ace.ThemeConfig;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.vallenix.ex.file.manager.R;

/** Base of the screens with an action bar whose Up button goes back. */
public class AceActionBackActivity extends AppCompatActivity {

    /** Sets the screen's theme, one with an action bar; runs before the content is created. */
    protected void setupTheme() {
        setTheme("Dark".equals(ThemeConfig.getCurrentTheme()) ? R.style.action_back_dark : R.style.action_back_light);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupTheme();
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
