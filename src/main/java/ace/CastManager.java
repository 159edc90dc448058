/*
 * Keeps one shared CastSession and the last media sent, and passes playback calls to that
 * session's RemoteMediaClient. Routes come from MediaRouter, filtered by the default receiver's
 * selector, and are picked with selectRoute. The session must then be set by setCastSession or
 * loadMedia before load or getCastDevice are called, because both use it without a null check. The
 * playback queries and controls look the client up on each call, and give 0 or do nothing when no
 * session is connected.
 */
package ace;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.vallenix.fileexplorer.App;

import java.util.ArrayList;
import java.util.List;

import castruntime.CastRuntime;

/** The app's front over the Google Cast framework: the routes, the session and its remote player. */
public class CastManager {
    private static final CastManager INSTANCE = new CastManager();
    /**
     * Matches devices that can run the default media receiver, so getRouteSelector leaves out
     * routes of any other kind.
     */
    private static final MediaRouteSelector SELECTOR = new MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)).build();
    private CastSession castSession;
    private MediaInfo mediaInfo;

    /** What was last sent to the cast device. */
    public static class MediaInfo {
        public String title;
        public String path;
        public String url;
        public android.graphics.Bitmap thumbnail;
    }

    public static CastManager getInstance() {
        return INSTANCE;
    }

    /** The cast devices the media router sees now. */
    public static List<MediaRouter.RouteInfo> getRouteSelector(Context context) {
        List<MediaRouter.RouteInfo> routes = new ArrayList<>();
        for (MediaRouter.RouteInfo route : MediaRouter.getInstance(context).getRoutes()) {
            // The default route is this device's own output, so it is never offered as a cast
            // target.
            if (!route.isDefault() && route.matchesSelector(SELECTOR)) {
                routes.add(route);
            }
        }
        return routes;
    }

    public static void selectRoute(Context context, MediaRouter.RouteInfo route) {
        MediaRouter.getInstance(context).selectRoute(route);
    }

    /** Leaves the cast device: the router goes back to this device. */
    public static void disconnect(Context context) {
        MediaRouter.getInstance(context).unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
    }

    /** Whether the Cast runtime of Google Play services is on this device. */
    public boolean isCastAvailable(Context context) {
        return CastRuntime.isInstalled();
    }

    /** The Cast framework's context; IllegalStateException when it can't start here. */
    public CastContext getCastContext() {
        try {
            return CastContext.getSharedInstance(App.getInstance());
        } catch (RuntimeException e) {
            // Other runtime failures are wrapped, so callers need to catch only
            // IllegalStateException.
            throw e instanceof IllegalStateException ? e : new IllegalStateException(e);
        }
    }

    public void setCastSession(CastSession session) {
        castSession = session;
    }

    public CastDevice getCastDevice() {
        return castSession.getCastDevice();
    }

    private RemoteMediaClient client() {
        // A session that exists but is not connected counts as none, so callers get null instead
        // of a client that cannot reach the device.
        return castSession == null || !castSession.isConnected() ? null : castSession.getRemoteMediaClient();
    }

    public void loadMedia(String path, CastSession session, int positionMs, boolean autoplay) {
        castSession = session;
        load(path, getContentType(), positionMs, autoplay);
    }

    /** Plays the URL on the session's device from the position. */
    public void load(String url, String contentType, long positionMs, boolean autoplay) {
        mediaInfo = new MediaInfo();
        // path and url both hold the URL, and the title is the file name FileNameUtils takes from
        // it.
        mediaInfo.path = url;
        mediaInfo.url = url;
        mediaInfo.title = FileNameUtils.getFileName(url);
        com.google.android.gms.cast.MediaInfo media = new com.google.android.gms.cast.MediaInfo.Builder(url)
                .setStreamType(com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED).setContentType(contentType).build();
        // client() is null without a connected session, so load needs a connected session first.
        client().load(new MediaLoadRequestData.Builder().setMediaInfo(media).setAutoplay(autoplay).setCurrentTime(positionMs).build());
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public String getContentType() {
        return "video/*";
    }

    /** The remote player's state (MediaStatus.PLAYER_STATE_*); 0 with no session. */
    public int getPlayerState() {
        return client() == null ? 0 : client().getPlayerState();
    }

    public long getCurrentPosition() {
        return client() == null ? 0 : client().getApproximateStreamPosition();
    }

    public long getDuration() {
        return client() == null ? 0 : client().getStreamDuration();
    }

    public void pause() {
        if (client() != null) {
            client().pause();
        }
    }

    public void play() {
        if (client() != null) {
            client().play();
        }
    }

    public void seekTo(long positionMs) {
        if (client() != null) {
            client().seek(positionMs);
        }
    }

    public void volumeUp() {
        changeVolume(0.05);
    }

    public void volumeDown() {
        changeVolume(-0.05);
    }

    private void changeVolume(double step) {
        try {
            // Volume runs from 0 to 1, so each step is 5 percent and the sum is clamped: at 0.98,
            // a step up gives 1 rather than 1.03.
            castSession.setVolume(Math.max(0, Math.min(1, castSession.getVolume() + step)));
        } catch (Exception e) {
            // no session, or it can't take the change
        }
    }
}
