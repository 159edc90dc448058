/*
 * Drives the app's background storage work under Robolectric: the file monitor that follows the
 * process lifecycle, the WorkManager workers, the media-observing job and the storage foreground
 * service. Each test grants or withholds all-files access through the shadowed AppOps mode and
 * moves the process-wide lifecycle. It then checks the app's file index database, the job
 * scheduler or the notification manager, idling the main looper as it goes. The monitor and scans
 * run off the main thread, so waits are real sleeps bounded by loops rather than looper idles
 * alone. tearDown puts the process lifecycle back to CREATED so that a monitor started by one test
 * does not run on into the next.
 */
package com.vallenix.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.WorkerParameters;

import ace.FileIndexDatabase;

import com.github.bravotix.AceStorageService;
import com.github.bravotix.FgsTimeTracker;
import com.vallenix.access.monitor.KAWork;
import com.vallenix.access.service.MediaUriObserveService;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Collections;
import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;

/** The background work that the app's start starts, with all-files access as the start harness gives it. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    /**
     * The test Application, typed as App so tests can call initLazy on it directly.
     */
    private App app;
    private File download;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // Gives the shadowed environment an external storage folder, so the Download folder made
        // below exists on disk.
        ShadowEnvironment.addExternalDir("emulated");
        // Ties this process's uid to the app's package, so AppOps checks that pass uid and package
        // together find a match.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // Every test starts with access granted; a test that needs it denied sets the mode again
        // itself.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
    }

    @After
    public void tearDown() throws InterruptedException {
        // the process lifecycle outlives this test's Application
        processLifecycle().setCurrentState(Lifecycle.State.CREATED);
        Thread.sleep(200); // the monitor stops off the main thread
    }

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE op for this uid and package: MODE_ALLOWED grants all-files
     * access and MODE_ERRORED withholds it.
     */
    private void allFilesAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * The process lifecycle is a LifecycleRegistry shared by the whole process, so tests set its
     * state directly to act out going to the front or the back.
     */
    private static LifecycleRegistry processLifecycle() {
        return (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    }

    /**
     * Looks for an exact path match in the app's singleton index database and is true when at
     * least one row exists; try-with-resources closes the cursor.
     */
    private static boolean indexed(File file) {
        try (Cursor c = FileIndexDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT 1 FROM files WHERE path = ?", new String[]{file.getPath()})) {
            return c.moveToFirst();
        }
    }

    /** Runs the main looper until the index holds the file (or no longer does), up to 5 s. */
    private static boolean waitIndexed(File file, boolean expected) throws InterruptedException {
        // 500 passes of 50 ms give the 5 s bound. Each pass idles the main looper so results
        // posted back to the main thread get to run, and the final check also counts a result that
        // lands on the last pass.
        for (int i = 0; i < 500 && indexed(file) != expected; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return indexed(file) == expected;
    }

    @Test
    public void theMonitorIndexesFilesMadeAndDeletedWhileTheAppIsInFront() throws Exception {
        // Setting up MainActivity runs the app's start path, and RESUMED then puts the process in
        // front, which is when the monitor is expected to run.
        Robolectric.buildActivity(MainActivity.class).setup();
        processLifecycle().setCurrentState(Lifecycle.State.RESUMED);
        File file = new File(download, "new.txt");
        assertTrue(file.createNewFile());
        assertTrue(waitIndexed(file, true));
        assertTrue(file.delete());
        assertTrue(waitIndexed(file, false));

        // a watched folder deleted and made again is watched again
        File sub = new File(download, "Sub");
        assertTrue(sub.mkdir());
        // The folder itself must reach the index before a file is made in it, so the file check
        // tests watching inside the new folder.
        assertTrue(waitIndexed(sub, true));
        File first = new File(sub, "a.png");
        assertTrue(first.createNewFile());
        assertTrue(waitIndexed(first, true));
        // The && deletes the folder only after its file is gone, since File.delete fails on a
        // non-empty directory.
        assertTrue(first.delete() && sub.delete());
        assertTrue(waitIndexed(sub, false));
        // Making the same path again checks that the new folder is watched; the file made in it
        // afterwards is what proves it.
        assertTrue(sub.mkdir());
        assertTrue(waitIndexed(sub, true));
        File second = new File(sub, "b.txt");
        assertTrue(second.createNewFile());
        assertTrue(waitIndexed(second, true));
    }

    @Test
    public void withoutAccessNothingIsWatchedUntilTheNextStartAfterTheGrant() throws Exception {
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        // STARTED puts the process in front without any activity, with access denied.
        processLifecycle().setCurrentState(Lifecycle.State.STARTED);
        File early = new File(download, "early.txt");
        assertTrue(early.createNewFile());
        // There is nothing to wait for here, so a fixed second gives a wrongly running monitor
        // time to index the file.
        Thread.sleep(1000);
        assertFalse(indexed(early));

        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // Granting alone is not expected to start watching: the process goes through CREATED and
        // back to STARTED before the new file is looked for.
        processLifecycle().setCurrentState(Lifecycle.State.CREATED);
        Thread.sleep(700); // the process goes to the background for a while (the monitor stops off the main thread)
        processLifecycle().setCurrentState(Lifecycle.State.STARTED);
        File late = new File(download, "late.txt");
        assertTrue(late.createNewFile());
        assertTrue(waitIndexed(late, true));
    }

    @Test
    public void theWorkersAreQueuedAndCountTheirRunsPerDay() throws Exception {
        // WorkManager's instance outlives this test's Application: start it anew from the app
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // initLazy is expected to queue both unique works checked below.
        app.initLazy();
        WorkManager wm = WorkManager.getInstance(app);
        // The periodic work only has to be unfinished, while the one-time work must be exactly
        // ENQUEUED.
        assertFalse(wm.getWorkInfosForUniqueWork("GlobalPeriodicWork").get().get(0).getState().isFinished());
        WorkInfo queued = wm.getWorkInfosForUniqueWork("GlobalOneTimeWork").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, queued.getState());
        // the system runs the one-time work when a media change meets its triggers
        for (int run = 1; run <= 2; run++) {
            WorkManagerImpl impl = (WorkManagerImpl) wm;
            // Builds WorkerParameters by hand from WorkManager's own configuration, executors and
            // worker factory, so the worker runs directly outside the scheduler with a random id
            // and empty input data.
            WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                    new WorkerParameters.RuntimeExtras(), 1, 0, impl.getConfiguration().getExecutor(),
                    EmptyCoroutineContext.INSTANCE, impl.getWorkTaskExecutor(), impl.getConfiguration().getWorkerFactory(),
                    null, null);
            assertTrue(new KAWork.GlobalOneTimeWork(app, params).doWork() instanceof ListenableWorker.Result.Success);
            // Each successful doWork adds one to the counter in the default preferences: it reads
            // 1 after the first run and 2 after the second, which also shows it started from 0.
            assertEquals(run, PreferenceManager.getDefaultSharedPreferences(app).getInt("key_one_time_work_rt", 0));
        }
        // it queued itself anew
        WorkInfo requeued = wm.getWorkInfosForUniqueWork("GlobalOneTimeWork").get().get(0);
        // A different id shows the unique name now holds a new request rather than the old one.
        assertNotEquals(queued.getId(), requeued.getId());
        assertEquals(WorkInfo.State.ENQUEUED, requeued.getState());
    }

    /** A media store of the files table alone, with the rows the test puts in. */
    public static class TestMediaProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null factory gives an in-memory database that lives only as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored: every query reads the one files table, whatever collection it
            // names.
            return db.query("files", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri with the new row id appended; db.insert gives -1 when the row
            // is not added, and that is appended as it is.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes straight into the provider's table with an explicit id, so the ids the tests use are
     * the row ids.
     */
    private static void addRow(TestMediaProvider media, long id, String path) {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("_data", path);
        media.db.insert("files", null, row);
    }

    /**
     * Job id 3 with the one uri as the triggered content and "media" as its authority, the shape a
     * content-trigger run receives; the other arguments are null, zero or false.
     */
    private static JobParameters trigger(Uri uri) {
        return new JobParameters(null, null, 3, null, null, null, 0, false, false, false,
                new Uri[]{uri}, new String[]{"media"}, null);
    }

    @Test
    public void newMediaRowsReachTheIndexAndAResetRescans() throws Exception {
        // The first hundred rows name paths that do not exist, so only rows added later point at
        // real files.
        TestMediaProvider media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        for (int id = 1; id <= 100; id++) {
            addRow(media, id, "/gone/" + id);
        }
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Starting the storage service is expected to schedule the observing job under id 3.
        AceStorageService.start(app);
        assertNotNull(scheduler.getPendingJob(3));

        File a = new File(download, "a.jpg");
        File b = new File(download, "b.jpg");
        assertTrue(a.createNewFile() && b.createNewFile());
        addRow(media, 101, a.getPath());
        addRow(media, 102, b.getPath());
        // Row 103 names a file that is absent, and it must stay out of the index while the rows
        // for real files go in.
        addRow(media, 103, new File(download, "missing.jpg").getPath());
        // Cancelling first means the later pending-job check proves that the run itself scheduled
        // the job again.
        scheduler.cancelAll();
        ServiceController<MediaUriObserveService> job = Robolectric.buildService(MediaUriObserveService.class).create();
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "101");
        // The trigger names only row 101, yet b from row 102 must be indexed too, so the run reads
        // more than the named uri; true means the run goes on after onStartJob returns.
        assertTrue(job.get().onStartJob(trigger(image)));
        assertTrue(waitIndexed(a, true));
        assertTrue(indexed(b));
        assertFalse(indexed(new File(download, "missing.jpg")));
        // Three seconds of looper time covers the finish the run posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(job.get()).getIsJobFinished());
        assertNotNull(scheduler.getPendingJob(3));

        // row 102 and its file go: the counts no longer agree, so the root is scanned anew
        assertTrue(b.delete());
        // Only b's row and file go, while a stays and must still be indexed after the rescan.
        media.db.delete("files", "_id = 102", null);
        assertTrue(job.get().onStartJob(trigger(image)));
        assertTrue(waitIndexed(b, false));
        assertTrue(indexed(a));
    }

    @Test
    public void afterATimeoutNothingIsScheduledUntilTheAppIsInFrontAgain() {
        ServiceController<AceStorageService> service = Robolectric.buildService(AceStorageService.class).create();
        // Calls onTimeout with start id 1 and the data-sync type, as the system does when a
        // foreground service's time limit runs out; after it, starting the service must schedule
        // nothing.
        service.get().onTimeout(1, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        scheduler.cancelAll();
        AceStorageService.start(app);
        assertNull(scheduler.getPendingJob(3));

        // Bringing the process to the front is expected to lift the restriction that the tracker
        // records, and that is checked before the next start.
        processLifecycle().setCurrentState(Lifecycle.State.STARTED);
        assertFalse(FgsTimeTracker.getOrCreate(app).isRestricted());
        AceStorageService.start(app);
        assertNotNull(scheduler.getPendingJob(3));
    }

    @Test
    public void theStorageNotificationShowsUsedAndTotalUntilHidden() {
        // start only records a service start under Robolectric; the test builds the service from
        // that intent and runs its start command with flags 0 and start id 1 to make it act.
        AceStorageService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AceStorageService.class.getName(), started.getComponent().getClassName());
        ServiceController<AceStorageService> service = Robolectric.buildService(AceStorageService.class, started).create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // Only the form "Used X of Y" is checked, since the sizes depend on the test storage.
        assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().matches("Used .+ of .+"));

        // Hiding is expected to stop the service, but the notification is gone only once the
        // service is destroyed.
        AceStorageService.hideSdNotification(app);
        assertEquals(AceStorageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aRunWhoseTriggerNamesNoUrisStillWatchesOn() {
        // such a run ended the watching: later media changes were no longer seen
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        scheduler.cancelAll();
        ServiceController<MediaUriObserveService> job = Robolectric.buildService(MediaUriObserveService.class).create();
        // Trigger uris and authorities are both null, as in a run started without content changes.
        job.get().onStartJob(new JobParameters(null, null, 3, null, null, null, 0, false, false, false,
                null, null, null));
        // Idling lets the run finish, which must leave job 3 scheduled again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(scheduler.getPendingJob(3));
    }

    @Test
    public void aRunStoppedBeforeItsDelayedFinishStillWatchesOn() throws Exception {
        // the system stops the run while its finish waits: media changes were no longer seen
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        scheduler.cancelAll();
        ServiceController<MediaUriObserveService> job = Robolectric.buildService(MediaUriObserveService.class).create();
        JobParameters params = trigger(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
        assertTrue(job.get().onStartJob(params));
        // The service's own handler, read by reflection; the delayed finish is its message with
        // what 0.
        Handler handler = ReflectionHelpers.getField(job.get(), "handler");
        // Up to 100 passes of 50 ms, 5 s in all, for the off-main-thread scan to post its finish.
        for (int i = 0; i < 100 && !handler.hasMessages(0); i++) {
            Thread.sleep(50); // the scan runs off the main thread, then posts the finish 3 s later
        }
        assertTrue(handler.hasMessages(0));
        // Returning false tells the scheduler not to retry this run, so keeping the job scheduled
        // is left to the service.
        assertFalse(job.get().onStopJob(params));
        // Idling past the 3 s delay runs the pending finish, and job 3 must still be pending
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(scheduler.getPendingJob(3));
    }
}
