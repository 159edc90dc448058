package ace;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.vallenix.ex.file.manager.R;

import java.io.File;

/** An APK's thumbnail: the icon of the app it holds (the file icon when it can't be read). */
public class ApkThumbnailRequest extends ThumbnailRequest {
    public ApkThumbnailRequest(File apk) {
        super(apk.getAbsolutePath());
    }

    @Override
    protected void draw(ImageView view) {
        PackageManager pm = view.getContext().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            view.setImageResource(R.drawable.page_ic_file);
            return;
        }
        ApplicationInfo app = info.applicationInfo;
        app.sourceDir = path;
        app.publicSourceDir = path;
        view.setImageDrawable(app.loadIcon(pm));
    }
}
