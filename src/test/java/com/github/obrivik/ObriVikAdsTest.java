/*
 * Drives the house-ad code end to end against a local MockWebServer. The app's start fetch reads a
 * JSON configuration from the URL kept in preferences and stores the ads it keeps in a Room
 * database; banners and the app-open interstitial later take their ads from that store. setUp
 * resets the process-wide ObriVikAds object by reflection, starts the server with a dispatcher
 * that answers from the served map, and points the config URL preference at it. Because the ad
 * code also works on its own threads, each test waits on an observable effect through storedAds
 * and waitUntil rather than on callbacks.
 */
package com.github.obrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.BannerAdListener;
import ace.Prefs;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.obrivik.banner.SxBannerAdView;
import com.github.obrivik.interstitial.SxInterstitialActivity;
import com.github.obrivik.utils.ResourcesLoader;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.MainActivity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The house ads: the configuration stored at the start, a banner, and the app-open interstitial. */
@RunWith(RobolectricTestRunner.class)
public class ObriVikAdsTest {
    /**
     * Used as the body of every image URL that a test registers through servePng.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};
    private MockWebServer server;
    /**
     * A concurrent map, because the server's dispatcher reads it on its own threads while the test
     * thread writes to it.
     */
    private final Map<String, MockResponse> served = new java.util.concurrent.ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // ObriVikAds is one object for the whole process, while each test has a new Application
        // and database: point it at this test's database and empty its caches.
        Field database = ObriVikAds.class.getDeclaredField("database");
        database.setAccessible(true);
        Field dao = ObriVikAds.class.getDeclaredField("daoLazy");
        dao.setAccessible(true);
        // A DAO exists only if the Lazy was already initialized, and then it still holds an
        // earlier test's database. Its __db field is therefore pointed at the current one.
        kotlin.Lazy<?> lazy = (kotlin.Lazy<?>) dao.get(null);
        if (lazy.isInitialized()) {
            Field db = lazy.getValue().getClass().getDeclaredField("__db");
            db.setAccessible(true);
            db.set(lazy.getValue(), database.get(null));
        }
        // Without this, ads and listeners left over from a previous test would answer this test's
        // loads.
        for (String cache : new String[]{"loadedAds", "pendingListeners"}) {
            Field field = ObriVikAds.class.getDeclaredField(cache);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        // the process start also starts the file monitor, which asks the storage for access
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        server = new MockWebServer();
        // Any path with nothing in served gets a 404, which the missing-icon test relies on.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = served.get(request.getPath());
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free port, and server.url then builds URLs that include
        // it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // commit writes synchronously, so the URL is in place before any loadAdConfig call.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putString("key_ad_config_url", server.url("/config").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The process lifecycle outlives the test's Application: back in the background for the next.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The ON_STOP event is sent only when a test raised the lifecycle to STARTED; otherwise it
        // is already in the background.
        if (process.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    /** Serves the document at the start's fetch, as a restarted app fetches it, and waits for the fetch. */
    private void startWith(String document) throws InterruptedException {
        served.put("/config", new MockResponse().setBody(document));
        // Counting requests first means a second startWith in the same test waits for its own
        // fetch instead of ending on the earlier one.
        int before = server.getRequestCount();
        App.getInstance().loadAdConfig();
        // With clock false, only main-thread tasks that are already due run; the looper's clock
        // does not move.
        waitUntil(() -> server.getRequestCount() > before, false);
    }

    private String servePng(String path) {
        served.put(path, new MockResponse().setBody(new Buffer().write(PNG)));
        return server.url(path).toString();
    }

    /** Runs the main thread (its clock too, when asked) until done: the ad code also works on threads of its own. */
    private static void waitUntil(BooleanSupplier done, boolean clock) throws InterruptedException {
        // Allows 15 seconds of wall-clock time. Each round runs due main-thread tasks, advancing
        // the looper clock by 100 ms when asked so that delayed tasks fire. It then sleeps 20 ms
        // to let other threads progress.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock ? 100 : 0));
            Thread.sleep(20);
        }
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        waitUntil(done, true);
    }

    /**
     * Reads the database file directly and read-only. It returns 0 both before the file exists and
     * before the ad_items table has been created.
     */
    private static long storedAds() {
        File file = App.getInstance().getDatabasePath("obrivik_ads_db");
        if (!file.exists()) {
            return 0;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            // The table is there once Room has opened the database.
            return DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 'ad_items'") == 0 ? 0
                    : DatabaseUtils.queryNumEntries(db, "ad_items");
        }
    }

    /**
     * extra is spliced in just before the closing brace, so a non-empty value must begin with a
     * comma. For example, ad("b1", "banner", "") yields title "T b1", content "C b1" and action
     * text "Get".
     */
    private String ad(String id, String type, String extra) {
        return "{\"request_id\":\"" + id + "\",\"ad_type\":\"" + type + "\",\"price_micros\":5,\"title\":\"T " + id
                + "\",\"content\":\"C " + id + "\",\"action_text\":\"Get\",\"action_url\":\"https://example.org/" + id
                + "\",\"click_type\":1" + extra + "}";
    }

    /**
     * A down and an up event at the same instant at (1, 1) deliver a tap through the view's touch
     * handling. idle then runs whatever the tap posted.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startStoresTheKnownAdsOfANewerDocumentOnce() throws Exception {
        // Of the three ads, only the banner and the interstitial are expected to be stored. A
        // second fetch of the same document must leave the count at 2.
        String document = "{\"timestamp\":2,\"data\":[" + ad("b1", "banner", "") + "," + ad("i1", "interstitial", "")
                + "," + ad("x1", "popup", "") + "]}";
        startWith(document);
        waitUntil(() -> storedAds() == 2);

        startWith(document);
        // When nothing is expected to change there is no condition to wait on, so background work
        // gets a fixed 300 ms and the looper is drained before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, storedAds());
    }

    @Test
    public void emptyDocumentStoresNothing() throws Exception {
        startWith("");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, storedAds());
    }

    @Test
    public void storedTextBannerShowsAndOpensItsLink() throws Exception {
        String icon = servePng("/i.png");
        // creative_type 2 with an icon_url produces the text layout checked below, with title,
        // description and button, and the icon is fetched from the local server.
        startWith("{\"timestamp\":2,\"data\":[" + ad("b1", "banner", ",\"creative_type\":2,\"icon_url\":\"" + icon + "\"") + "]}");
        waitUntil(() -> storedAds() == 1);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SxBannerAdView banner = new SxBannerAdView(activity);
        activity.setContentView(banner);
        banner.loadAd("b1");
        // The wait also needs the stored row to be gone, which shows that displaying an ad removes
        // it from the database.
        waitUntil(() -> banner.getChildCount() == 1 && storedAds() == 0);

        assertEquals("T b1", ((TextView) banner.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("C b1", ((TextView) banner.findViewById(R.id.ad_desc)).getText().toString());
        assertEquals("Get", ((Button) banner.findViewById(R.id.ad_btn)).getText().toString());
        // The icon's cache file is found by its URL and is placed in a folder named cache_obrivik.
        File cached = ResourcesLoader.INSTANCE.getCacheFile(icon);
        assertEquals("cache_obrivik", cached.getParentFile().getName());
        assertTrue(cached.exists());

        banner.findViewById(R.id.ad_btn).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/b1", view.getDataString());
        banner.destroy();
    }

    /** A banner asked for b1 reports no data (1001) and shows nothing. */
    private static void assertBannerReportsNoData() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SxBannerAdView banner = new SxBannerAdView(activity);
        // The one-element array lets the anonymous listener record the code, and 0 means no error
        // has arrived yet.
        int[] error = {0};
        banner.setAdListener(new BannerAdListener() {
            @Override public void onLoaded() { }
            @Override public void onError(int code, String message) { error[0] = code; }
            @Override public void onLoading() { }
            @Override public void onAdShown() { }
            @Override public void onClick() { }
        });
        banner.loadAd("b1");
        waitUntil(() -> error[0] != 0);
        assertEquals(1001, error[0]);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void bannerWithNothingStoredReportsNoData() throws Exception {
        assertBannerReportsNoData();
    }

    @Test
    public void storedBannerWhoseIconIsGoneReportsNoData() throws Exception {
        // "/gone.png" has no entry in served, so the dispatcher answers it with a 404.
        startWith("{\"timestamp\":2,\"data\":[" + ad("b1", "banner", ",\"creative_type\":2,\"icon_url\":\""
                + server.url("/gone.png") + "\"") + "]}");
        waitUntil(() -> storedAds() == 1);

        // the icon's 404 sent the load round the same ad for good: the banner never heard back
        assertBannerReportsNoData();
    }

    @Test
    public void tappingABannerWithNoAppForItsLinkLogsTheClickWithoutCrashing() throws Exception {
        String icon = servePng("/i.png");
        startWith("{\"timestamp\":2,\"data\":[" + ad("b1", "banner", ",\"creative_type\":2,\"icon_url\":\"" + icon + "\"") + "]}");
        waitUntil(() -> storedAds() == 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SxBannerAdView banner = new SxBannerAdView(activity);
        activity.setContentView(banner);
        banner.loadAd("b1");
        waitUntil(() -> banner.getChildCount() == 1);

        // no browser and no store app: the tap crashed the app
        shadowOf(App.getInstance()).checkActivities(true);
        banner.findViewById(R.id.ad_btn).performClick();
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.equals("ad_click_banner=b1")));
        banner.destroy();
    }

    /**
     * The app_open settings shared by the interstitial tests: enabled, with both interval fields
     * set to 0. The object is left unclosed so that each test can add fields before its own
     * closing brace.
     */
    private static final String APP_OPEN = "\"app_open\":{\"enabled\":true,\"source_types\":\"obrivik\",\"ad_unit_id\":\"open\","
            + "\"show_interval_minutes\":0,\"min_interval_minutes\":0";

    /** MainActivity in front, the ad loaded, then the app goes to the background and comes back. */
    private Intent returnToMain(String document) throws Exception {
        // MainActivity is set up before the config is fetched. The store wait runs without the
        // clock; the loaded check then uses the clocked variant.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        startWith(document);
        waitUntil(() -> storedAds() == 1, false);
        waitUntil(ObriVikAdsTest::loaded);
        // Robolectric does not run androidx.startup's provider, so ProcessLifecycleOwner is not
        // attached to the activities: the test moves it as it moves the app to the background and back.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The activity and the process lifecycle move together in the order a real app leaves and
        // returns: pause and stop, then process stop, then activity start, then process start,
        // then resume.
        main.pause().stop();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        main.start();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The result is null when nothing was started, which the exclusion test relies on.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** Whether the app's app-open manager holds a loaded ad. */
    private static boolean loaded() {
        try {
            // appOpenManager is private to App. Any reflection failure becomes an AssertionError,
            // so it fails the test rather than being declared.
            Field field = App.class.getDeclaredField("appOpenManager");
            field.setAccessible(true);
            return ((com.misadex.ads.AppOpenManager) field.get(App.getInstance())).isAdLoaded();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void returningToTheAppShowsTheHouseInterstitial() throws Exception {
        // APP_OPEN is closed with "}", and the data holds one interstitial ad, i1. The Intent
        // started on return must target SxInterstitialActivity.
        Intent shown = returnToMain("{\"timestamp\":2," + APP_OPEN + "},\"data\":[" + ad("i1", "interstitial", "") + "]}");
        assertEquals(SxInterstitialActivity.class.getName(), shown.getComponent().getClassName());

        SxInterstitialActivity ad = Robolectric.buildActivity(SxInterstitialActivity.class, shown).setup().get();
        assertEquals("T i1", ((TextView) ad.findViewById(R.id.obrivik_detail_title)).getText().toString());
        // Showing the ad writes a non-zero last-show time into Prefs.
        assertNotEquals(0L, Prefs.getInstance().getLong("key_splash_ad_last_show_time", 0L));
        ad.findViewById(R.id.obrivik_detail_close).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void excludedMainActivityShowsNoAd() throws Exception {
        // excluded_activities names MainActivity, so returning to it starts no activity.
        Intent shown = returnToMain("{\"timestamp\":2," + APP_OPEN + ",\"excluded_activities\":\"MainActivity\"},\"data\":["
                + ad("i1", "interstitial", "") + "]}");
        assertNull(shown);
    }

    @Test
    public void imageInterstitialClosesOnlyAfterItsCountdown() throws Exception {
        // skip_ad_duration 3 and two served image URLs give the image layout, whose close text
        // counts down.
        String images = ",\"skip_ad_duration\":3,\"image_urls\":[\"" + servePng("/a.png") + "\",\"" + servePng("/b.png") + "\"]";
        Intent shown = returnToMain("{\"timestamp\":2," + APP_OPEN + "},\"data\":[" + ad("i1", "interstitial", images) + "]}");
        SxInterstitialActivity ad = Robolectric.buildActivity(SxInterstitialActivity.class, shown).setup().get();
        TextView close = ad.findViewById(R.id.obrivik_close_ads);
        // For left = 3, 2, 1 the close text shows the seconds remaining and a tap does not finish
        // the activity, after which the clock advances one second. After three seconds the text
        // becomes the plain close string and a tap finishes the activity.
        for (int left = 3; left > 0; left--) {
            assertEquals(ad.getString(R.string.sx_text_close_time, left), close.getText().toString());
            tap(close);
            assertFalse(ad.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(ad.getString(R.string.sx_text_close), close.getText().toString());
        tap(close);
        assertTrue(ad.isFinishing());
    }
}
