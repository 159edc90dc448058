package ace;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.vallenix.apk.ApkPropertyViewModel;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.ui.view.AppInfoView;

import java.io.File;
import java.util.Locale;

/** The details of one file in DetailsDialog, with a "more" button for the details screen. */
public class PropertyView extends FileDetailsPanel {
    public PropertyView(Activity activity, FileObject file) {
        super(activity, file);
        initViews();
    }

    /** option: as DetailsDialog passes it; this view shows the same either way. */
    public PropertyView(Activity activity, FileObject file, boolean option) {
        this(activity, file);
    }

    private PropertySetting setting;

    /** The package archive's model whose values this view shows, or null. */
    private ApkPropertyViewModel apkModel;

    public void setSetting(PropertySetting setting) {
        this.setting = setting;
    }

    public View getContentView() {
        show(setting);
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
            showApk();
        }
        return view;
    }

    /** A package archive's app (icon, label, package, version, the installed version) and its MD5. */
    private void showApk() {
        AppInfoView appInfo = new AppInfoView(activity, null);
        appInfo.setVisibility(View.GONE);
        ((ViewGroup) view).addView(appInfo, 0);
        // one model per archive, so that an earlier archive's values don't show here
        ApkPropertyViewModel model = apkModel = new ViewModelProvider((ViewModelStoreOwner) activity)
                .get(file.getAbsolutePath(), ApkPropertyViewModel.class);
        LifecycleOwner owner = (LifecycleOwner) activity;
        FileItem2 apk = new FileItem2(new File(file.getAbsolutePath()));
        model.getInfo().observe(owner, info -> {
            appInfo.setVisibility(View.VISIBLE);
            appInfo.getTvAppName().setText(info.label);
            appInfo.getTvPackageName().setText(info.packageName);
            appInfo.getTvVersionName().setText(activity.getString(R.string.apk_version, info.versionName, info.versionCode));
            model.loadInfoOnMyDevice(info.packageName);
        });
        model.getPackageInfo().observe(owner, installed -> appInfo.getTvMoreInfo().setText(installed == null
                ? "" : activity.getString(R.string.apk_installed_version, installed.versionName)));
        model.getIcon().observe(owner, icon -> appInfo.getIvAppIcon().setImageDrawable(icon));
        model.getMd5().observe(owner, md5 -> {
            view.findViewById(R.id.details_md5).setVisibility(View.VISIBLE);
            setText(R.id.details_md5, R.string.apk_md5, md5);
        });
        model.loadInfo(activity, apk);
        model.loadIcon(activity, apk);
        model.loadSignMd5(apk.getAbsolutePath());
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        View more = view.findViewById(R.id.details_more);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(listener);
    }

    /** Nothing here changes the file, so the page needs no reload. */
    public boolean isModified() {
        return false;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public void release() {
        stop();
        if (apkModel != null) {
            LifecycleOwner owner = (LifecycleOwner) activity;
            apkModel.getInfo().removeObservers(owner);
            apkModel.getPackageInfo().removeObservers(owner);
            apkModel.getIcon().removeObservers(owner);
            apkModel.getMd5().removeObservers(owner);
            apkModel = null;
        }
    }
}
