package ace;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.vallenix.fileexplorer.App;

import java.util.ArrayList;
import java.util.List;

/** Finds the apps running beside this one and stops them, one by one, through the ActivityManager. */
public class BoostManager {
    /** How long stopping one app takes, and the time the cooling animation takes besides, in ms. */
    public static int perAppDuration = 500;
    public static int baseDuration = 3000;
    private static final BoostManager INSTANCE = new BoostManager();

    public static BoostManager getInstance() {
        return INSTANCE;
    }

    /** Installed packages of the running processes, this app left out. */
    public List<String> getRunningApps() {
        Context context = App.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> apps = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return apps;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String[] pkgs = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            for (String pkg : pkgs) {
                if (pkg == null || pkg.equals(context.getPackageName()) || apps.contains(pkg)) continue;
                try {
                    context.getPackageManager().getApplicationInfo(pkg, 0);
                    apps.add(pkg);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }
        return apps;
    }

    /** Stops each app and reports it, then reports the end; a cancel stops the round before the next app. */
    public void stopApps(Context context, List<String> apps, BoostCallback callback) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (String pkg : apps) {
            if (callback.isCanceled()) return;
            am.killBackgroundProcesses(pkg);
            callback.onAppStopped(pkg, false);
            try {
                Thread.sleep(perAppDuration);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!callback.isCanceled()) callback.onAppStopped(null, true);
    }
}
