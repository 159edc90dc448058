package com.vallenix.fileexplorer.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens with no window of their own: they hand the intent on, or show only a
 * dialog, and finish. The manifest gives them the transparent theme (perm_transparent).
 */
public class InvisibleActivity extends AppCompatActivity {
}
