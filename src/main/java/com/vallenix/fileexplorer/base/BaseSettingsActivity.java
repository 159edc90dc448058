package com.vallenix.fileexplorer.base;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the settings screens (the manifest gives them a theme with an action bar). */
public class BaseSettingsActivity extends AppCompatActivity {
}
