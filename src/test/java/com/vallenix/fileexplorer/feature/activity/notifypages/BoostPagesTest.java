/*
 * Runs the phone boost, CPU cooling and power saving pages as a notification starts them. A plain
 * host activity calls each page's static starter with "notify", and the intent it records is
 * rebuilt into the page, which is then pumped until it finishes. The fixtures seed the package
 * manager and the shadow ActivityManager's process list, so the assertions can check the last
 * package handed to the background kill and the type extra of the result page. The last two tests
 * drive AceResultPageActivity directly, comparing its views before and after 600 ms of main looper
 * time.
 */
package com.vallenix.fileexplorer.feature.activity.notifypages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.vallenix.ex.file.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The boost pages as a notification starts them, through to the result page. */
@RunWith(RobolectricTestRunner.class)
public class BoostPagesTest {
    /**
     * The application context, whose package manager and ActivityManager shadows the fixtures
     * change.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * A blank activity built for each test instance; starters are called on it so that its shadow
     * records the intent they start.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** Running processes of the packages; the installed ones are installed. */
    private void running(String[] installed, String... others) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Only the installed array goes into the package manager, so the extra names become
        // running processes with no installed package.
        for (String pkg : installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Installed names come first, then the others: for {a, b} and "gone" the process order is
        // a, b, gone. Each process lists one package with the same name as the process.
        List<String> all = new ArrayList<>(List.of(installed));
        all.addAll(List.of(others));
        for (String pkg : all) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = pkg;
            process.pkgList = new String[] {pkg};
            processes.add(process);
        }
        // Replaces the shadow's whole process list, which the pages then see as the running apps.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private <T extends Activity> T open(Class<T> type) {
        // Consumes the latest intent the host started and checks its class and the "notify"
        // key_from extra before building the page from that same intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals("notify", intent.getStringExtra("key_from"));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the page's timers and its app-stopping thread run until it closes, or 20 s of its clock. */
    private void runUntilClosed(Activity page) throws InterruptedException {
        // At most 1000 rounds, each moving the looper clock 100 ms and sleeping 30 ms of real time
        // so that the stopping thread can progress; 1000 × 100 ms is the 20 s cap.
        for (int i = 0; i < 1000 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private void assertBoosted(Activity page, String type) throws InterruptedException {
        runUntilClosed(page);
        assertTrue(page.isFinishing());
        TextView progress = page.findViewById(R.id.tv_optimize_progress);
        // Pages without this view skip the check; "2/2" matches the two installed packages that
        // running() sets up.
        if (progress != null) assertEquals("2/2", progress.getText().toString());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // com.example.b is the last installed package, so it must be the last one handed to the
        // background kill.
        assertEquals("com.example.b", shadowOf(am).getBackgroundPackage());
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(AceResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(type, result.getStringExtra("form_type_key"));
    }

    private void clickDialog(WhichButton button) {
        // The page must have just shown a MaterialDialog; any other latest dialog type fails the
        // cast.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DialogActionExtKt.getActionButton(dialog, button).performClick();
        // Drains work the button posts before the caller checks isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneBoostStopsTheRunningAppsThenOpensItsResultPage() throws Exception {
        running(new String[] {"com.example.a", "com.example.b"});
        AcePhoneBoostActivity.start(host, "notify");
        AcePhoneBoostActivity page = open(AcePhoneBoostActivity.class);
        // Back opens a confirm dialog; the negative button keeps the page open, and the boost must
        // still run to its result page.
        page.onBackPressed();
        clickDialog(WhichButton.NEGATIVE);
        assertFalse(page.isFinishing());
        assertBoosted(page, "type_phone_boost");
    }

    @Test
    public void cpuCoolingStopsTheRunningAppsThenOpensItsResultPage() throws Exception {
        running(new String[] {"com.example.a", "com.example.b"});
        AceCpuCoolingActivity.launch(host, "notify");
        assertBoosted(open(AceCpuCoolingActivity.class), "type_cpu_cooling");
    }

    @Test
    public void quittingCpuCoolingWhileScanningStopsNothing() throws Exception {
        running(new String[] {"com.example.a", "com.example.b"});
        AceCpuCoolingActivity.launch(host, "notify");
        AceCpuCoolingActivity page = open(AceCpuCoolingActivity.class);
        page.onBackPressed();
        // The positive button confirms leaving during the scan, which finishes the page at once.
        clickDialog(WhichButton.POSITIVE);
        assertTrue(page.isFinishing());
        // Ten seconds of looper time and one second of real time give any stopping work time to
        // run; after that, neither a kill nor a started result page may be recorded.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertNull(shadowOf(am).getBackgroundPackage());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void powerSavingCountsOnlyInstalledAppsThenOpensItsResultPage() throws Exception {
        // com.example.gone is running but not installed, and the progress is still expected to
        // read "2/2", so only installed apps are counted.
        running(new String[] {"com.example.a", "com.example.b"}, "com.example.gone");
        AcePowerSavingActivity.start(host, "notify");
        assertBoosted(open(AcePowerSavingActivity.class), "type_power_saving");
    }

    private ActivityController<AceResultPageActivity> resultPage() {
        // The page is opened straight from an intent carrying only the cpu cooling type, with no
        // key_from extra.
        Intent intent = new Intent(app, AceResultPageActivity.class).putExtra("form_type_key", "type_cpu_cooling");
        return Robolectric.buildActivity(AceResultPageActivity.class, intent).create().start().resume();
    }

    @Test
    public void resultPageShowsItsCardsAfterTheCheckAnimation() {
        AceResultPageActivity page = resultPage().get();
        assertEquals(View.GONE, page.findViewById(R.id.ll_toolbar).getVisibility());
        // The 600 ms covers the check animation; once it has passed, the animation view is gone
        // and the toolbar and cards are visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, page.findViewById(R.id.ll_result_anim_content).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_toolbar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_result_card_content).getVisibility());
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backBeforeTheRevealLeavesTheCheckInPlace() {
        AceResultPageActivity page = resultPage().get();
        // Back while the reveal is still pending finishes the page, and the same 600 ms must not
        // run the reveal afterwards.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(page.isFinishing());
        assertEquals(View.GONE, page.findViewById(R.id.ll_toolbar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_result_anim_content).getVisibility());
    }
}
