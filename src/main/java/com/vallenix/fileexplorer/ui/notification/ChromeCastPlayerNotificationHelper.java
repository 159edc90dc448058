/*
 * Shows an ongoing media notification for the current cast session of the CastManager singleton
 * and handles the broadcasts its buttons send. showNotification reads the current MediaInfo and
 * fills a compact RemoteViews layout, plus an expanded one on API 30 and later, with the
 * thumbnail, the title and four control PendingIntents. It then hands them to a reused
 * PlayerNotification whose tap opens the image or audio player activity. Each button broadcasts
 * its own action string, which the nested receiver turns into seeks, play, pause, reload or
 * disconnect, and after play or pause it redraws the notification through refreshNotification.
 * Both share one lazily created helper instance.
 */
package com.vallenix.fileexplorer.ui.notification;

import ace.BitmapUtils;
import ace.CastManager;
import ace.FileMediaUtils;
import ace.PlayerNotification;
import ace.ViewImageUtils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.feature.activity.AceAudioPlayerActivity;
import com.vallenix.fileexplorer.feature.activity.AceImageActivity;

public class ChromeCastPlayerNotificationHelper {

    private CastManager player = CastManager.getInstance();

    private Context context = App.getAppContext();

    /**
     * Reused across showNotification calls and replaced only when it is null or reports isClosed.
     */
    private PlayerNotification notifier = null;

    private boolean notificationShown = false;

    private static ChromeCastPlayerNotificationHelper instance;

    private ChromeCastPlayerNotificationHelper() {

    }

    /**
     * Created on the first call and shared with the nested receiver, which reaches its notifier
     * field directly.
     */
    public static ChromeCastPlayerNotificationHelper getInstance() {
        if (instance == null) {
            instance = new ChromeCastPlayerNotificationHelper();
        }
        return instance;
    }

    /**
     * Reads the notifier through the static instance and does nothing if no notification has been
     * built yet.
     */
    public void cancelNotification() {
        PlayerNotification current = instance.notifier;
        if (current != null)
            current.cancel();
    }

    /**
     * Every control uses request code 0, but each has its own action string. Intents with
     * different actions don't match, so each button keeps a separate PendingIntent instead of
     * replacing another.
     */
    public PendingIntent createCloseIntent() {
        Intent intent = new Intent("com.vallenix.action.chromecast.control.close");
        return PendingIntent.getBroadcast(context, 0, intent, NotificationHelper.getPendingIntentFlags());
    }

    public PendingIntent createNextIntent() {
        Intent intent = new Intent("com.vallenix.action.chromecast.control.next");
        return PendingIntent.getBroadcast(context, 0, intent, NotificationHelper.getPendingIntentFlags());
    }

    public PendingIntent createPlayIntent() {
        Intent intent = new Intent("com.vallenix.action.chromecast.control.play");
        return PendingIntent.getBroadcast(context, 0, intent, NotificationHelper.getPendingIntentFlags());
    }

    public PendingIntent createPreviewIntent() {
        Intent intent = new Intent("com.vallenix.action.chromecast.control.preview");
        return PendingIntent.getBroadcast(context, 0, intent, NotificationHelper.getPendingIntentFlags());
    }

    /**
     * Fills the expanded layout the same way showNotification fills the compact one, and gets the
     * same scaled bitmap, which is null when the media has no usable thumbnail. State 2 is the one
     * in which the receiver's play action pauses, so that state gets the notification_music_play
     * icon.
     */
    public void updateRemoteViews(RemoteViews customContentViewBig, Bitmap bitmap, CastManager.MediaInfo mediaInfo) {
        customContentViewBig.setImageViewBitmap(R.id.large_icon, bitmap);
        if (mediaInfo != null) {
            customContentViewBig.setTextViewText(R.id.content_title, mediaInfo.title);
        }
        // preview
        customContentViewBig.setOnClickPendingIntent(R.id.fl_action_button_pre, createPreviewIntent());
        // play
        customContentViewBig.setOnClickPendingIntent(R.id.fl_action_button_play, createPlayIntent());
        // next
        customContentViewBig.setOnClickPendingIntent(R.id.fl_action_button_next, createNextIntent());
        // close
        customContentViewBig.setOnClickPendingIntent(R.id.fl_action_button_close, createCloseIntent());
        if (player.getPlayerState() == 2) {
            customContentViewBig.setImageViewResource(R.id.action_button_play, R.drawable.notification_music_play);
        } else {
            customContentViewBig.setImageViewResource(R.id.action_button_play, R.drawable.notification_music_pause);
        }
    }

    /**
     * Show the notification in the status bar
     */
    public void showNotification() {
        RemoteViews customContentView = null;
        RemoteViews customContentViewBig = null;
        // Only API 30 and later get a separate expanded layout. Below that, the oy layout is the
        // single custom view.
        if (Build.VERSION.SDK_INT >= 30) {
            customContentView = new RemoteViews(context.getPackageName(), R.layout.oz);
            customContentViewBig = new RemoteViews(context.getPackageName(), R.layout.oy);
        } else {
            customContentView = new RemoteViews(context.getPackageName(), R.layout.oy);
        }
        Bitmap bitmap = null;
        CastManager.MediaInfo mediaInfo = player.getMediaInfo();
        // Without MediaInfo nothing is built, and any existing notification stays as it was.
        if (mediaInfo == null) {
            return;
        }
        Bitmap thumbnail = mediaInfo.thumbnail;
        // Recycled bitmaps cannot be drawn, so they are skipped. Otherwise the thumbnail is scaled
        // with 64dp converted to pixels for the device density.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            bitmap = BitmapUtils.scaleBitmap(mediaInfo.thumbnail, ViewImageUtils.dip2px(context, 64));
            customContentView.setImageViewBitmap(R.id.large_icon, bitmap);
        }
        customContentView.setTextViewText(R.id.content_title, mediaInfo.title);
        // preview
        customContentView.setOnClickPendingIntent(R.id.fl_action_button_pre, createPreviewIntent());
        // play
        customContentView.setOnClickPendingIntent(R.id.fl_action_button_play, createPlayIntent());
        // next
        customContentView.setOnClickPendingIntent(R.id.fl_action_button_next, createNextIntent());
        // close
        customContentView.setOnClickPendingIntent(R.id.fl_action_button_close, createCloseIntent());

        if (player.getPlayerState() == 2) {
            customContentView.setImageViewResource(R.id.action_button_play, R.drawable.notification_music_play);
        } else {
            customContentView.setImageViewResource(R.id.action_button_play, R.drawable.notification_music_pause);
        }

        // An open notifier is kept, so repeated calls keep working on the same PlayerNotification
        // object.
        if (notifier == null || notifier.isClosed()) {
            notifier = new PlayerNotification(context, true);
        }

        if (Build.VERSION.SDK_INT >= 30) {
            updateRemoteViews(customContentViewBig, bitmap, mediaInfo);
            notifier.setCustomViews(customContentView, customContentViewBig);
        } else {
            notifier.setCustomView(customContentView);
        }

        Class<?> cls = null;
        // Image paths open the image viewer, and any other path opens the audio player activity.
        if (FileMediaUtils.isImageFile(mediaInfo.path)) {
            cls = AceImageActivity.class;
        } else {
            cls = AceAudioPlayerActivity.class;
        }
        Intent notificationIntent = new Intent(context, cls);

        notifier.setCustomView(customContentView);

        notifier.setOngoing(true);

        // The intent carries the media URL as its data and two boolean extras marking that it was
        // launched from this notification.
        notificationIntent.setData(Uri.parse(mediaInfo.url));
        notificationIntent.putExtra("ChromecastNotification", true);
        notificationIntent.putExtra("Chromecast", true);
        notifier.setContentIntent(notificationIntent, true);
        notifier.setSmallIcon(R.drawable.se_notification_video_player);
        notifier.setTitle(mediaInfo.title);
        notifier.show();
    }

    public void refreshNotification() {
        showNotification();
        notificationShown = true;
    }

    /**
     * Each broadcast first reuses or creates the helper singleton, so the close and play branches
     * can reach its notifier even if no helper existed yet in this process.
     */
    public static class ChromeCastEventReceiver extends BroadcastReceiver {

        CastManager player = CastManager.getInstance();

        @Override
        public void onReceive(Context context, Intent intent) {
            ChromeCastPlayerNotificationHelper.instance = ChromeCastPlayerNotificationHelper.getInstance();
            try {
                String action = intent.getAction();
                if (action.equals("com.vallenix.action.chromecast.control.preview")) {
                    // The previous and next buttons seek 30 000 ms back or forward from the
                    // current position. For example, at 45 000 ms previous seeks to 15 000 and
                    // next to 75 000.
                    long time = player.getCurrentPosition() - 30 * 1000;
                    player.seekTo(time);
                } else if (action.equals("com.vallenix.action.chromecast.control.next")) {
                    long time = player.getCurrentPosition() + 30 * 1000;
                    player.seekTo(time);
                } else if (action.equals("com.vallenix.action.chromecast.control.close")) {
                    // Close disconnects and cancels only when a notifier exists, while the
                    // disconnect action below disconnects in every case.
                    if (ChromeCastPlayerNotificationHelper.instance.notifier != null) {
                        CastManager.disconnect(context);
                        ChromeCastPlayerNotificationHelper.instance.notifier.cancel();
                    }
                } else if (action.equals("com.vallenix.action.chromecast.control.play")) {
                    // State 2 pauses. States 0 and 1 reload the media URL with 0 and true, and any
                    // other state calls play. Missing MediaInfo returns before the notification is
                    // redrawn.
                    if (player.getPlayerState() == 2) {
                        player.pause();
                    } else {
                        CastManager.MediaInfo mediaInfo = player.getMediaInfo();
                        if (mediaInfo == null) {
                            return;
                        }
                        if (player.getPlayerState() == 1 || player.getPlayerState() == 0) {
                            player.load(mediaInfo.url, player.getContentType(), 0, true);
                        } else {
                            player.play();
                        }
                    }
                    // Redraws so that the play button icon matches the new player state.
                    ChromeCastPlayerNotificationHelper.instance.refreshNotification();
                } else if (action.equals("com.vallenix.action.chromecast.control.disconnect")) {
                    CastManager.disconnect(context);
                    if (ChromeCastPlayerNotificationHelper.instance.notifier != null) {
                        ChromeCastPlayerNotificationHelper.instance.notifier.cancel();
                    }
                }
            } catch (Exception ex) {
                // Any failure, including a null action reaching equals, is printed and swallowed,
                // so onReceive does not throw.
                ex.printStackTrace();
            }
        }
    }
}
