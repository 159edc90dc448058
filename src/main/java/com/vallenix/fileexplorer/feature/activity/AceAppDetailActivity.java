/*
 * Shows the label, package name, version and icon of one installed app, found by the package name
 * in the "package_name" extra. start() builds that intent, and onCreate reads it back, asks
 * PackageManager for the PackageInfo and fills a new AppInfoView from it. The content view is set
 * only once the lookup has succeeded.
 */
package com.vallenix.fileexplorer.feature.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ace.PackageUtils;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.base.AceActionBackActivity;
import com.vallenix.fileexplorer.ui.view.AppInfoView;

/** The facts of one installed app: name, package, version and icon. An unknown package closes it. */
public class AceAppDetailActivity extends AceActionBackActivity {
    public static void start(Context context, String packageName) {
        Intent intent = new Intent(context, AceAppDetailActivity.class);
        intent.putExtra("package_name", packageName);
        // A context that is not an Activity has no task to start into, and startActivity then
        // needs FLAG_ACTIVITY_NEW_TASK or it throws.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(getIntent().getStringExtra("package_name"), 0);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // Either caught exception ends the screen before any view is set.
            finish();
            return;
        }
        AppInfoView view = new AppInfoView(this);
        setContentView(view);
        CharSequence label = info.applicationInfo.loadLabel(pm);
        setTitle(label);
        view.getTvAppName().setText(label);
        view.getTvPackageName().setText(info.packageName);
        view.getTvVersionName().setText(getString(R.string.at7, PackageUtils.getVersionName(info)));
        view.getIvAppIcon().setImageDrawable(info.applicationInfo.loadIcon(pm));
    }
}
