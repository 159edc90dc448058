/*
 * Watches the shared media store through a content-triggered job and forwards the changes to
 * FileChangeCenter on the main handler. scheduleJob registers the job and snapshots the largest
 * _id and the row count of the external files table. When the job fires, onStartJob maps the
 * triggered URIs to the four watched collections and hands them to ScanUrisTask on a background
 * executor. Each scan compares the current stats with the snapshot and posts path or reset
 * messages, each followed by a done message, and FinishJobTask later reschedules the job,
 * refreshing the snapshot, before reporting completion. Work is skipped while FgsTimeTracker
 * reports a restriction.
 */
package com.vallenix.access.service;

import ace.AccessPolicy;
import ace.FileChangeCenter;
import ace.PathUtils;
import ace.TaskExecutor;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.Pair;

import java.io.File;
import java.util.Set;

import com.github.bravotix.FgsTimeTracker;
import com.vallenix.fileexplorer.App;

@TargetApi(24)
public class MediaUriObserveService extends JobService {

    /**
     * Largest _id from the last scheduleJob call; static, so the static scheduler and every
     * service instance share it, and only scheduleJob writes it.
     */
    private static long lastMaxId;

    /**
     * Row count from the same snapshot; paired with lastMaxId to tell plain inserts from
     * deletions.
     */
    private static long lastCount;

    private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri filesUri = MediaStore.Files.getContentUri("external");

    /**
     * The service is constructed on the main thread, so messages posted here from the background
     * scan are handled there.
     */
    private final Handler handler = new EventHandler();

    /**
     * Built once per process with job id 3 and a trigger on each of the four collections and their
     * descendant URIs; a content-triggered job fires once per schedule, so every finish path calls
     * scheduleJob again.
     */
    private static final JobInfo jobInfo;

    static {
        ComponentName componentName = new ComponentName("com.vallenix.ex.file.manager",
                MediaUriObserveService.class.getName());
        JobInfo.Builder builder = new JobInfo.Builder(3, componentName);
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(imageUri,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(videoUri,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(audioUri,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(filesUri,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        jobInfo = builder.build();
    }

    // Maps an operation code to the event id reported along with it.
    public static int getEventType(int event) {
        int eventType;
        // 4 or 8 give 2, 128 or 256 give 1, 64 or 512 give 3, and any other code gives 0;
        // sendPathEvent passes 256, so every path event carries 1.
        if (event != 4 && event != 8) {
            if (event == 128 || event == 256) {
                return 1;
            } else if (event != 64 && event != 512) {
                return 0;
            }
            eventType = 3;
        } else {
            eventType = 2;
        }
        return eventType;
    }

    private void sendPathEvent(String path, int fileType) {
        Bundle data = new Bundle();
        // Every path event uses operation 256, whatever change the media row came from.
        int event = 256;
        data.putInt("operate", event);
        data.putInt("event_id", getEventType(event));
        data.putString("path", path);
        data.putInt("path_type", fileType);
        Message msg = Message.obtain(handler, 0);
        msg.setData(data);
        handler.sendMessage(msg);

        // sendScanDone first drops any done message still queued, so a burst of paths ends with a
        // single onEventsDone placed after the newest event.
        sendScanDone();
    }

    private void sendScanDone() {
        handler.removeMessages(2);
        Message msg = Message.obtain(null, 2);
        handler.sendMessage(msg);
    }

    private void sendResetEvent() {
        Bundle data = new Bundle();
        data.putInt("event_id", FileChangeCenter.EVENT_RESET);
        // A reset rescans the storage root.
        data.putString("path", Environment.getExternalStorageDirectory().getPath());
        Message msg = Message.obtain(null, 1);
        msg.setData(data);
        handler.sendMessage(msg);

        sendScanDone();
    }

    private static Pair<Long, Long> queryMediaStats(Context context) {
        // One aggregate row over the external files table; a null cursor, an empty result or any
        // exception yields (0, 0), and the cursor is closed in every case.
        final String[] projection = new String[]{"max(_id)", "count(*)"};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(MediaStore.Files.getContentUri("external"), projection,
                            null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                long count = cursor.getLong(1);
                return new Pair<>(id, count);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new Pair<>(0L, 0L);
    }

    // Compares the current max id and row count with the last snapshot; new rows are
    // reported one by one, any other mismatch triggers a reset event.
    private void scanChangedMedia(Uri contentUri) {
        // Kept for the selection below; the snapshot itself is not updated here, only when the job
        // is rescheduled.
        long lastId = lastMaxId;
        Pair<Long, Long> pair = queryMediaStats(this);
        long id = pair.first;
        long count = pair.second;

        // Example: snapshot 100/90 and now 103/93 give 3 and 3, so only rows with _id above 100
        // are reported; now 103/92 gives 3 and 2, so a reset is sent and the new rows are still
        // reported.
        long diffId = id - lastMaxId;
        long diffCount = count - lastCount;
        if (diffId > 0) {
            if (diffId != diffCount) {
                sendResetEvent();
            }

            // Rows above the old maximum are the inserts; this query runs against the given
            // collection, while the stats always come from the files table.
            String selection = MediaStore.MediaColumns._ID + ">" + lastId;
            String[] projection = new String[]{MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(contentUri,
                        projection, selection, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }

                        path = PathUtils.normalize(path);
                        File file = new File(path);
                        int fileType;
                        // Rows with no data path, or whose path is now neither a directory nor a
                        // file, are skipped; directories are sent as type 1, files as type 2.
                        if (file.isDirectory()) {
                            fileType = 1;
                        } else if (file.isFile()) {
                            fileType = 2;
                        } else {
                            continue;
                        }

                        sendPathEvent(path, fileType);
                    }
                }
            } catch (Exception ignored) {
                // DO NOTHING
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (diffId == 0) {
            if (diffCount != 0) {
                sendResetEvent();
            }
        } else {
            // A maximum below the snapshot also resets.
            sendResetEvent();
        }
    }

    /**
     * Does nothing while FgsTimeTracker.isRestricted(). The snapshot is taken right after scheduling, so
     * the next run compares against this moment.
     */
    public static void scheduleJob(Context context, boolean persisted) {
        if (FgsTimeTracker.getOrCreate(context).isRestricted()) {
            return;
        }
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // A scheduling failure is swallowed, and the snapshot below is still refreshed.
        try {
            scheduler.schedule(jobInfo);
        } catch (Exception ignored) {
            // DO NOTHING
        }
        Pair<Long, Long> pair = queryMediaStats(context);
        lastMaxId = pair.first;
        lastCount = pair.second;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A restricted tracker stops the service as soon as it is created.
        if (FgsTimeTracker.getOrCreate(this).isRestricted()) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true: finishing always happens later through jobFinished, which reschedules the job.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        // Shared finish path: rescheduling first refreshes the snapshot, then the job is reported
        // done without retry.
        final Runnable finishTask = new Runnable() {
            @Override
            public void run() {
                scheduleJob(MediaUriObserveService.this, false);
                jobFinished(params, false);
            }
        };
        // Each early exit posts the finish to the handler rather than calling it here, so
        // jobFinished runs after onStartJob has returned true.
        if (FgsTimeTracker.getOrCreate(this).isRestricted()) {
            handler.post(finishTask);
            return true;
        }
        if (new AccessPolicy(this).getLevel() != AccessPolicy.LEVEL_ALL_FILES) {
            handler.post(finishTask);
            return true;
        }
        String[] authorities = params.getTriggeredContentAuthorities();
        // A trigger without authorities or URIs leaves nothing to scan.
        if (authorities == null || params.getTriggeredContentUris() == null) {
            handler.post(finishTask);
            return true;
        }
        // Each triggered URI is matched by substring against the collections in this order and the
        // first match wins; the set collapses duplicates so a burst in one collection is scanned
        // once, and unmatched URIs are dropped, an empty set still ending in the delayed finish.
        Set<Uri> uriSet = new ArraySet<Uri>();
        for (Uri uri : params.getTriggeredContentUris()) {
            final String str = uri.toString();
            if (str.contains(imageUri.toString())) {
                uriSet.add(imageUri);
            } else if (str.contains(videoUri.toString())) {
                uriSet.add(videoUri);
            } else if (str.contains(audioUri.toString())) {
                uriSet.add(audioUri);
            } else if (str.contains(filesUri.toString())) {
                uriSet.add(filesUri);
            }
        }

        // The scan runs off the main thread and the job stays running until ScanUrisTask posts
        // FinishJobTask.
        TaskExecutor.execute(new ScanUrisTask(this, uriSet, finishTask, params));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Drops queued done, path and reset messages for the stopped job; returning false asks the
        // system not to retry, since scheduleJob has already registered the job again.
        handler.removeMessages(2);
        handler.removeMessages(0);
        handler.removeMessages(1);
        scheduleJob(this, false);
        return false;
    }

    /**
     * Package-level accessors for ScanUrisTask and FinishJobTask, which run outside the service.
     */
    static Handler getHandler(MediaUriObserveService service) {
        return service.handler;
    }

    static void scanUri(MediaUriObserveService service, Uri uri) {
        service.scanChangedMedia(uri);
    }

    static class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // While restricted, messages are discarded rather than deferred.
            if (FgsTimeTracker.getOrCreate(App.getInstance()).isRestricted()) {
                return;
            }
            switch (msg.what) {
                // Path event from sendPathEvent; an empty path is ignored.
                case 0: {
                    Bundle data = msg.getData();
                    int operate = data.getInt("operate");
                    int eventId = data.getInt("event_id");
                    int fileType = data.getInt("path_type");
                    String path = data.getString("path");
                    if (!TextUtils.isEmpty(path)) {
                        FileChangeCenter.getInstance().onFileEvent(eventId, operate, path,
                                fileType);
                    }
                    break;
                }
                case 1: {
                    Bundle data = msg.getData();
                    int eventId = data.getInt("event_id");
                    String path = data.getString("path");
                    if (!TextUtils.isEmpty(path)) {
                        FileChangeCenter.getInstance().onEvent(eventId, path);
                    }
                    break;
                }
                // Done signal; at most one is queued at a time because sendScanDone removes the
                // previous one.
                case 2: {
                    FileChangeCenter.getInstance().onEventsDone();
                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    }
}
