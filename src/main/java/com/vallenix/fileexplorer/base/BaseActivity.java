package com.vallenix.fileexplorer.base;

import android.content.Intent;
import android.os.Bundle;

import ace.ActionItem;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens: the theme is applied before the content is created. */
public class BaseActivity extends AppCompatActivity {
    /** Told of the results of activities started for a result. */
    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Sets the screen's theme; runs at the start of onCreate. */
    protected void applyTheme() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
        addMenuItems(new ArrayList<>());
    }

    /** Adds the entries of the screen's "more" popup. */
    protected void addMenuItems(List<ActionItem> menus) {
    }

    /** The action bar's up arrow. */
    protected int getHomeIndicator() {
        return androidx.appcompat.R.drawable.abc_ic_ab_back_material;
    }
}
