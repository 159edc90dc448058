package com.vallenix.fileexplorer.base;

import android.os.Bundle;

import ace.ActionItem;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens: the theme is applied before the content is created. */
public class BaseActivity extends AppCompatActivity {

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
