/*
 * Base activity that picks a light or dark style before creation, reads an intent flag that
 * decides whether closing plays a fixed exit animation, applies the status bar helper, and stops
 * back navigation and result launches from throwing. onCreate sets the flag that finish later
 * reads.
 */
package com.github.lorvono.base;

import ace.BackHandler;
import ace.StatusBarHelper;
import ace.ThemeConfig;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.perm.AceFeaturedPermissionActivity;

public class AceCleanerBaseActivity extends AceFeaturedPermissionActivity implements BackHandler,
        ActivityCompat.OnRequestPermissionsResultCallback {

    // 是否使用转场动画
    private boolean hasAnim = false;

    protected final void applyExitAnimation() {
        super.overridePendingTransition(R.anim.q, R.anim.r);
    }

    protected boolean getHasAnim() {
        return hasAnim;
    }


    protected void applyTheme() {
        // Only the exact string "Dark" selects the first style; any other value, including null,
        // gets the second.
        if ("Dark".equals(ThemeConfig.getCurrentTheme())) {
            setTheme(R.style.i6);
        } else {
            setTheme(R.style.i8);
        }

    }

    @Override
    public void goBack() {

        try {
            // Any exception thrown during back handling is swallowed, so goBack never passes a
            // failure to its caller.
            onBackPressed();
        } catch (Exception ignored) {
        }
    }


    @Override
    public void finish() {
        super.finish();
        if (getHasAnim()) {
            applyExitAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the chosen style is in place when the base class and
        // content inflation use it.
        applyTheme();
        super.onCreate(savedInstanceState);
        // The default is the field's current value, false, so an intent without this extra leaves
        // the exit animation off.
        hasAnim = getIntent().getBooleanExtra("extra.has_anim", hasAnim);
        StatusBarHelper.apply(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @Deprecated
    public final void overridePendingTransition(int enterAnim, int exitAnim) {
        // Both arguments are ignored, so every call from this class or a subclass plays the same
        // fixed animation pair.
        applyExitAnimation();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (ActivityNotFoundException e) {
            // A missing target activity is only printed, so the caller sees no error and gets no
            // result.
            e.printStackTrace();
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
