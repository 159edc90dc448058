/*
 * Maps Android permission name strings to display data for a detail dialog. Each entry holds
 * string resource ids for a title, a short summary and a longer description, plus a drawable id
 * and one of three sensitivity levels. A single lazily created instance fills a HashMap once, from
 * its constructor through populateDetails, and after that the map is only read.
 * getPermissionDetail looks a name up, turns the stored ids into text through the application's
 * Resources, and copies the result into a SensitivePermission.DialogConfig along with a text label
 * for the level. getPermissionNames hands callers a copy of every known key, so they can test or
 * iterate membership without touching the map.
 */
package com.vallenix.fileexplorer.feature.cleaner;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AcePermissionDetailProvider {

    /**
     * Volatile so the double-checked locking in getInstance works: the constructor fills the map
     * before this field is written, so any thread that reads a non-null value also sees every
     * entry put during construction.
     */
    private static volatile AcePermissionDetailProvider instance;

    /**
     * Keyed by the exact permission string. It is written only from populateDetails during
     * construction and only read afterwards, so a plain unsynchronized HashMap is enough once the
     * instance is published through the volatile field. Iteration order is unspecified.
     */
    private final HashMap<String, PermissionEntry> details = new HashMap<>();

    /**
     * Sensitivity tier stored with each entry and copied into the dialog config; levelLabelRes
     * maps each value to its label string.
     */
    public enum SensitiveLevel {
        SIGNATURE, DANGEROUS, NORMAL
    }

    /**
     * Holds only resource ids plus the level, not resolved text, so strings are fetched at lookup
     * time through getString. Instances are built only in populateDetails and are never changed
     * afterwards by the code here.
     */
    private static class PermissionEntry {
        /**
         * Resource ids for the dialog title, summary, description and icon; the level stays an
         * enum and becomes a label only during lookup.
         */
        public int titleRes;
        public int summaryRes;
        public int descriptionRes;
        public int iconRes;
        public SensitiveLevel level;

        public PermissionEntry(int titleRes, int summaryRes, int descriptionRes, int iconRes, SensitiveLevel level) {
            this.titleRes = titleRes;
            this.summaryRes = summaryRes;
            this.descriptionRes = descriptionRes;
            this.iconRes = iconRes;
            this.level = level;
        }
    }

    /**
     * Package-private rather than private, so code in this package can create further instances,
     * each building its own copy of the map; getInstance returns the shared one. Building the map
     * needs no Resources access, so construction does not depend on App being ready.
     */
    AcePermissionDetailProvider() {
        populateDetails();
    }

    /**
     * NORMAL falls to the default branch. A null level would make the enum switch throw
     * NullPointerException, but every entry created in populateDetails passes a non-null level.
     */
    private int levelLabelRes(SensitiveLevel level) {
        switch (level) {
            case SIGNATURE:
                return R.string.adj;
            case DANGEROUS:
                return R.string.adh;
            default:
                return R.string.adi;
        }
    }

    /**
     * Resolves an id through the application-wide Resources on every call, so App.getInstance()
     * must already return a live application when getPermissionDetail runs. An id with no matching
     * string makes Resources throw NotFoundException.
     */
    private String getString(int resId) {
        return App.getInstance().getResources().getString(resId);
    }

    /**
     * Runs once per instance, from the constructor. Each entry's level comes only from its last
     * constructor argument, not from the section comments, so moving a line to another section
     * changes nothing unless that argument changes too. A repeated key would silently replace the
     * earlier entry, because HashMap.put overwrites.
     */
    private void populateDetails() {
        // Short aliases keep each put call on two lines; they are the only level values used
        // below.
        SensitiveLevel sig = SensitiveLevel.SIGNATURE;
        SensitiveLevel dan = SensitiveLevel.DANGEROUS;
        SensitiveLevel nor = SensitiveLevel.NORMAL;

        // ==================== SIGNATURE ====================

        details.put("android.permission.MANAGE_ONGOING_CALLS",
                new PermissionEntry(R.string.afb, R.string.aih, R.string.abd, R.drawable.a3m, sig));

        // SYSTEM_ALERT_WINDOW, RUN_IN_BACKGROUND and both START_VIEW entries pass the same
        // drawable, so changing that drawable changes all four icons.
        details.put("android.permission.SYSTEM_ALERT_WINDOW",
                new PermissionEntry(R.string.agk, R.string.ajr, R.string.acn, R.drawable.a3q, sig));
        // Uses the same title, summary and description ids as REQUEST_COMPANION_RUN_IN_BACKGROUND
        // further down, with a different icon and level, so editing those strings alters both
        // dialogs.
        details.put("android.permission.RUN_IN_BACKGROUND",
                new PermissionEntry(R.string.ag_, R.string.ajg, R.string.acc, R.drawable.a3q, sig));

        details.put("android.permission.WRITE_SETTINGS",
                new PermissionEntry(R.string.agz, R.string.ak6, R.string.ad2, R.drawable.a3o, sig));

        details.put("android.permission.REQUEST_INSTALL_PACKAGES",
                new PermissionEntry(R.string.ag8, R.string.aje, R.string.aca, R.drawable.a3n, sig));

        details.put("android.permission.START_VIEW_PERMISSION_USAGE",
                new PermissionEntry(R.string.agj, R.string.ajq, R.string.acm, R.drawable.a3q, sig));
        details.put("android.permission.START_VIEW_APP_FEATURES",
                new PermissionEntry(R.string.agi, R.string.ajp, R.string.acl, R.drawable.a3q, sig));

        // Passes SIGNATURE, so its dialog gets that level's label, while READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE below pass DANGEROUS and get the other label.
        details.put("android.permission.MANAGE_EXTERNAL_STORAGE",
                new PermissionEntry(R.string.aga, R.string.ajh, R.string.acd, R.drawable.a3p, sig));

        // ==================== DANGEROUS ====================

        // Contacts
        details.put("android.permission.READ_CONTACTS",
                new PermissionEntry(R.string.afq, R.string.aix, R.string.abt, R.drawable.a2x, dan));
        // Within each dangerous group below, the members pass one shared drawable, while each
        // entry passes its own three string ids.
        details.put("android.permission.WRITE_CONTACTS",
                new PermissionEntry(R.string.agy, R.string.ak5, R.string.ad1, R.drawable.a2x, dan));

        // Calendar
        details.put("android.permission.READ_CALENDAR",
                new PermissionEntry(R.string.afo, R.string.aiv, R.string.abr, R.drawable.a2u, dan));
        details.put("android.permission.WRITE_CALENDAR",
                new PermissionEntry(R.string.agw, R.string.ak3, R.string.acz, R.drawable.a2u, dan));

        // SMS
        details.put("android.permission.SEND_SMS",
                new PermissionEntry(R.string.agd, R.string.ajk, R.string.acg, R.drawable.a32, dan));
        // The SMS, WAP push and MMS entries all share one drawable.
        details.put("android.permission.RECEIVE_SMS",
                new PermissionEntry(R.string.ag2, R.string.aj9, R.string.ac5, R.drawable.a32, dan));
        details.put("android.permission.READ_SMS",
                new PermissionEntry(R.string.afw, R.string.aj3, R.string.abz, R.drawable.a32, dan));
        details.put("android.permission.RECEIVE_WAP_PUSH",
                new PermissionEntry(R.string.ag3, R.string.aj_, R.string.ac6, R.drawable.a32, dan));
        details.put("android.permission.RECEIVE_MMS",
                new PermissionEntry(R.string.ag1, R.string.aj8, R.string.ac4, R.drawable.a32, dan));

        // Storage
        details.put("android.permission.READ_EXTERNAL_STORAGE",
                new PermissionEntry(R.string.agb, R.string.aji, R.string.ace, R.drawable.a33, dan));
        // All media and storage read entries in this group share one icon.
        // READ_MEDIA_VISUAL_USER_SELECTED is looked up like any other key, with no link to the
        // image or video entries.
        details.put("android.permission.READ_MEDIA_AUDIO",
                new PermissionEntry(R.string.afr, R.string.aiy, R.string.abu, R.drawable.a33, dan));
        details.put("android.permission.READ_MEDIA_VIDEO",
                new PermissionEntry(R.string.aft, R.string.aj0, R.string.abw, R.drawable.a33, dan));
        details.put("android.permission.READ_MEDIA_IMAGES",
                new PermissionEntry(R.string.afs, R.string.aiz, R.string.abv, R.drawable.a33, dan));
        details.put("android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                new PermissionEntry(R.string.afz, R.string.aj6, R.string.ac2, R.drawable.a33, dan));
        details.put("android.permission.WRITE_EXTERNAL_STORAGE",
                new PermissionEntry(R.string.agc, R.string.ajj, R.string.acf, R.drawable.a33, dan));

        // Location
        details.put("android.permission.ACCESS_MEDIA_LOCATION",
                new PermissionEntry(R.string.afd, R.string.aij, R.string.abf, R.drawable.a2y, dan));
        // The location entries are independent keys: the dialog for ACCESS_FINE_LOCATION does not
        // include or refer to the coarse or background entries.
        details.put("android.permission.ACCESS_FINE_LOCATION",
                new PermissionEntry(R.string.ady, R.string.ah4, R.string.aa0, R.drawable.a2y, dan));
        details.put("android.permission.ACCESS_COARSE_LOCATION",
                new PermissionEntry(R.string.adx, R.string.ah3, R.string.a_z, R.drawable.a2y, dan));
        details.put("android.permission.ACCESS_BACKGROUND_LOCATION",
                new PermissionEntry(R.string.adw, R.string.ah2, R.string.a_y, R.drawable.a2y, dan));

        // Phone - Calls
        details.put("android.permission.READ_CALL_LOG",
                new PermissionEntry(R.string.afp, R.string.aiw, R.string.abs, R.drawable.a2v, dan));
        details.put("android.permission.WRITE_CALL_LOG",
                new PermissionEntry(R.string.agx, R.string.ak4, R.string.ad0, R.drawable.a2v, dan));
        details.put("android.permission.PROCESS_OUTGOING_CALLS",
                new PermissionEntry(R.string.afl, R.string.ais, R.string.abo, R.drawable.a2v, dan));

        // Phone
        details.put("android.permission.READ_PHONE_STATE",
                new PermissionEntry(R.string.afv, R.string.aj2, R.string.aby, R.drawable.a31, dan));
        details.put("android.permission.READ_PHONE_NUMBERS",
                new PermissionEntry(R.string.afu, R.string.aj1, R.string.abx, R.drawable.a31, dan));
        // Sits under the Phone heading but passes the calls drawable, the one the call log entries
        // use, not the drawable used by the phone state entries just above.
        details.put("android.permission.CALL_PHONE",
                new PermissionEntry(R.string.aef, R.string.ahl, R.string.aah, R.drawable.a2v, dan));
        // Keys are matched verbatim, so permissions outside the android.permission namespace, such
        // as this one, SET_ALARM and the launcher shortcut pair, must be passed with their full
        // prefix. No prefix is added or stripped on lookup.
        details.put("com.android.voicemail.permission.ADD_VOICEMAIL",
                new PermissionEntry(R.string.ae5, R.string.aha, R.string.aa7, R.drawable.a2v, dan));
        details.put("android.permission.USE_SIP",
                new PermissionEntry(R.string.ags, R.string.ajz, R.string.acv, R.drawable.a2v, dan));
        details.put("android.permission.ANSWER_PHONE_CALLS",
                new PermissionEntry(R.string.ae6, R.string.ahb, R.string.aa8, R.drawable.a2v, dan));
        details.put("android.permission.ACCEPT_HANDOVER",
                new PermissionEntry(R.string.adv, R.string.ah1, R.string.a_x, R.drawable.a2v, dan));

        // Microphone
        details.put("android.permission.RECORD_AUDIO",
                new PermissionEntry(R.string.ag4, R.string.aja, R.string.ac7, R.drawable.a2z, dan));

        // Sensors and camera
        details.put("android.permission.ACTIVITY_RECOGNITION",
                new PermissionEntry(R.string.ae4, R.string.ah_, R.string.aa6, R.drawable.a34, dan));
        // CAMERA is the only entry here with its own drawable; the activity recognition, body
        // sensor, UWB ranging and nearby wifi entries all share another one.
        details.put("android.permission.CAMERA",
                new PermissionEntry(R.string.aeg, R.string.ahm, R.string.aai, R.drawable.a2w, dan));
        details.put("android.permission.BODY_SENSORS",
                new PermissionEntry(R.string.aeb, R.string.ahh, R.string.aad, R.drawable.a34, dan));
        details.put("android.permission.BODY_SENSORS_BACKGROUND",
                new PermissionEntry(R.string.aec, R.string.ahi, R.string.aae, R.drawable.a34, dan));

        // Notifications
        details.put("android.permission.POST_NOTIFICATIONS",
                new PermissionEntry(R.string.afj, R.string.aiq, R.string.abm, R.drawable.a30, dan));

        // Bluetooth
        details.put("android.permission.BLUETOOTH_SCAN",
                new PermissionEntry(R.string.aea, R.string.ahg, R.string.aac, R.drawable.a2t, dan));
        details.put("android.permission.BLUETOOTH_CONNECT",
                new PermissionEntry(R.string.ae_, R.string.ahf, R.string.aab, R.drawable.a2t, dan));
        details.put("android.permission.BLUETOOTH_ADVERTISE",
                new PermissionEntry(R.string.ae9, R.string.ahe, R.string.aaa, R.drawable.a2t, dan));

        // UWB
        details.put("android.permission.UWB_RANGING",
                new PermissionEntry(R.string.agt, R.string.ak0, R.string.acw, R.drawable.a34, dan));

        // Nearby Devices
        details.put("android.permission.NEARBY_WIFI_DEVICES",
                new PermissionEntry(R.string.aff, R.string.ail, R.string.abh, R.drawable.a34, dan));

        // Account
        details.put("android.permission.GET_ACCOUNTS",
                new PermissionEntry(R.string.af5, R.string.aia, R.string.ab7, R.drawable.a2s, dan));

        // ==================== NORMAL ====================

        details.put("android.permission.READ_BASIC_PHONE_STATE",
                new PermissionEntry(R.string.afn, R.string.aiu, R.string.abq, R.drawable.a3e, nor));
        // MANAGE_OWN_CALLS and CALL_COMPANION_APP share a drawable that differs from the one the
        // dangerous call entries use.
        details.put("android.permission.MANAGE_OWN_CALLS",
                new PermissionEntry(R.string.afc, R.string.aii, R.string.abe, R.drawable.a3_, nor));
        details.put("android.permission.CALL_COMPANION_APP",
                new PermissionEntry(R.string.aee, R.string.ahk, R.string.aag, R.drawable.a3_, nor));
        // This drawable is shared by many unrelated normal entries below, such as
        // DISABLE_KEYGUARD, GET_TASKS and EXPAND_STATUS_BAR, so replacing it changes all of their
        // icons at once.
        details.put("android.permission.HIGH_SAMPLING_RATE_SENSORS",
                new PermissionEntry(R.string.af9, R.string.aie, R.string.aba, R.drawable.a3k, nor));
        details.put("android.permission.USE_FINGERPRINT",
                new PermissionEntry(R.string.agq, R.string.ajx, R.string.act, R.drawable.a38, nor));
        details.put("android.permission.USE_BIOMETRIC",
                new PermissionEntry(R.string.ago, R.string.ajv, R.string.acr, R.drawable.a38, nor));
        details.put("com.android.alarm.permission.SET_ALARM",
                new PermissionEntry(R.string.age, R.string.ajl, R.string.ach, R.drawable.a3k, nor));
        details.put("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                new PermissionEntry(R.string.ae0, R.string.ah6, R.string.aa2, R.drawable.a3k, nor));
        details.put("android.permission.INTERNET",
                new PermissionEntry(R.string.aek, R.string.ahq, R.string.aam, R.drawable.a3b, nor));
        details.put("android.permission.ACCESS_NETWORK_STATE",
                new PermissionEntry(R.string.ae1, R.string.ah7, R.string.aa3, R.drawable.a3b, nor));
        // ACCESS_WIFI_STATE, CHANGE_WIFI_STATE and CHANGE_WIFI_MULTICAST_STATE share one drawable,
        // while INTERNET, ACCESS_NETWORK_STATE and CHANGE_NETWORK_STATE share another.
        details.put("android.permission.ACCESS_WIFI_STATE",
                new PermissionEntry(R.string.ae2, R.string.ah8, R.string.aa4, R.drawable.a3l, nor));
        details.put("android.permission.CHANGE_WIFI_STATE",
                new PermissionEntry(R.string.aej, R.string.ahp, R.string.aal, R.drawable.a3l, nor));
        // BLUETOOTH and BLUETOOTH_ADMIN use a different drawable from the dangerous
        // BLUETOOTH_SCAN, BLUETOOTH_CONNECT and BLUETOOTH_ADVERTISE entries above.
        details.put("android.permission.BLUETOOTH",
                new PermissionEntry(R.string.ae7, R.string.ahc, R.string.aa9, R.drawable.a39, nor));
        details.put("android.permission.BLUETOOTH_ADMIN", new PermissionEntry(R.string.ae8, R.string.ahd, R.string.aa_, R.drawable.a39, nor));
        details.put("android.permission.NFC",
                new PermissionEntry(R.string.afg, R.string.aim, R.string.abi, R.drawable.a3c, nor));
        // The NFC entries share one drawable but are separate keys, so each needs its own line to
        // get a dialog.
        details.put("android.permission.NFC_TRANSACTION_EVENT",
                new PermissionEntry(R.string.afh, R.string.ain, R.string.abj, R.drawable.a3c, nor));
        details.put("android.permission.NFC_PREFERRED_PAYMENT_INFO",
                new PermissionEntry(R.string.afk, R.string.air, R.string.abn, R.drawable.a3c, nor));
        details.put("android.permission.CHANGE_WIFI_MULTICAST_STATE",
                new PermissionEntry(R.string.aei, R.string.aho, R.string.aak, R.drawable.a3l, nor));
        details.put("android.permission.VIBRATE",
                new PermissionEntry(R.string.agu, R.string.ak1, R.string.acx, R.drawable.a3h, nor));
        details.put("android.permission.WAKE_LOCK",
                new PermissionEntry(R.string.agv, R.string.ak2, R.string.acy, R.drawable.a3i, nor));
        details.put("android.permission.TRANSMIT_IR",
                new PermissionEntry(R.string.agl, R.string.ajs, R.string.aco, R.drawable.a3k, nor));
        details.put("android.permission.MODIFY_AUDIO_SETTINGS",
                new PermissionEntry(R.string.afe, R.string.aik, R.string.abg, R.drawable.a3k, nor));
        details.put("android.permission.DETECT_SCREEN_CAPTURE",
                new PermissionEntry(R.string.aem, R.string.ahs, R.string.aao, R.drawable.a3k, nor));
        details.put("android.permission.DISABLE_KEYGUARD",
                new PermissionEntry(R.string.aen, R.string.aht, R.string.aap, R.drawable.a3k, nor));
        details.put("android.permission.REQUEST_PASSWORD_COMPLEXITY", new PermissionEntry(R.string.ag9, R.string.ajf, R.string.acb, R.drawable.a3k, nor));
        details.put("android.permission.GET_TASKS",
                new PermissionEntry(R.string.af7, R.string.aic, R.string.ab9, R.drawable.a3k, nor));
        details.put("android.permission.ACCESS_HIDDEN_PROFILES",
                new PermissionEntry(R.string.adz, R.string.ah5, R.string.aa1, R.drawable.a3k, nor));
        details.put("android.permission.REORDER_TASKS",
                new PermissionEntry(R.string.ag5, R.string.ajb, R.string.ac8, R.drawable.a3k, nor));
        details.put("android.permission.KILL_BACKGROUND_PROCESSES",
                new PermissionEntry(R.string.afa, R.string.aig, R.string.abc, R.drawable.a3k, nor));

        // Companion Device
        details.put("android.permission.REQUEST_COMPANION_RUN_IN_BACKGROUND",
                new PermissionEntry(R.string.ag_, R.string.ajg, R.string.acc, R.drawable.a36, nor));
        // The companion entries share one drawable; the first of them, just above, reuses the
        // RUN_IN_BACKGROUND string ids.
        details.put("android.permission.REQUEST_COMPANION_START_FOREGROUND_SERVICES_FROM_BACKGROUND",
                new PermissionEntry(R.string.agh, R.string.ajo, R.string.ack, R.drawable.a36, nor));
        details.put("android.permission.REQUEST_COMPANION_USE_DATA_IN_BACKGROUND",
                new PermissionEntry(R.string.agp, R.string.ajw, R.string.acs, R.drawable.a36, nor));

        // Overlay
        details.put("android.permission.HIDE_OVERLAY_WINDOWS",
                new PermissionEntry(R.string.af8, R.string.aid, R.string.ab_, R.drawable.a3k, nor));

        // Wallpaper
        details.put("android.permission.SET_WALLPAPER",
                new PermissionEntry(R.string.agf, R.string.ajm, R.string.aci, R.drawable.a3j, nor));
        // Shares its drawable with SET_WALLPAPER but has its own strings.
        details.put("android.permission.SET_WALLPAPER_HINTS",
                new PermissionEntry(R.string.agg, R.string.ajn, R.string.acj, R.drawable.a3j, nor));

        // Status bar
        details.put("android.permission.EXPAND_STATUS_BAR",
                new PermissionEntry(R.string.aeo, R.string.ahu, R.string.aaq, R.drawable.a3k, nor));

        // Launcher shortcuts
        details.put("com.android.launcher.permission.INSTALL_SHORTCUT",
                new PermissionEntry(R.string.af_, R.string.aif, R.string.abb, R.drawable.a3f, nor));
        details.put("com.android.launcher.permission.UNINSTALL_SHORTCUT",
                new PermissionEntry(R.string.agm, R.string.ajt, R.string.acp, R.drawable.a3f, nor));

        // Sync
        details.put("android.permission.READ_SYNC_SETTINGS",
                new PermissionEntry(R.string.afx, R.string.aj4, R.string.ac0, R.drawable.a3g, nor));
        // READ_SYNC_SETTINGS, WRITE_SYNC_SETTINGS and READ_SYNC_STATS share one drawable.
        details.put("android.permission.WRITE_SYNC_SETTINGS",
                new PermissionEntry(R.string.ah0, R.string.ak7, R.string.ad3, R.drawable.a3g, nor));
        details.put("android.permission.READ_SYNC_STATS",
                new PermissionEntry(R.string.afy, R.string.aj5, R.string.ac1, R.drawable.a3g, nor));

        // System
        details.put("android.permission.GET_PACKAGE_SIZE",
                new PermissionEntry(R.string.af6, R.string.aib, R.string.ab8, R.drawable.a3k, nor));
        details.put("android.permission.RECEIVE_BOOT_COMPLETED",
                new PermissionEntry(R.string.ag0, R.string.aj7, R.string.ac3, R.drawable.a3k, nor));
        details.put("android.permission.BROADCAST_STICKY",
                new PermissionEntry(R.string.aed, R.string.ahj, R.string.aaf, R.drawable.a3k, nor));
        // Most entries in this System group pass the widely shared drawable; this one takes the
        // network drawable instead.
        details.put("android.permission.CHANGE_NETWORK_STATE",
                new PermissionEntry(R.string.aeh, R.string.ahn, R.string.aaj, R.drawable.a3b, nor));
        details.put("android.permission.USE_EXACT_ALARM",
                new PermissionEntry(R.string.agr, R.string.ajy, R.string.acu, R.drawable.a3k, nor));
        details.put("android.permission.REQUEST_DELETE_PACKAGES",
                new PermissionEntry(R.string.ag6, R.string.ajc, R.string.ac9, R.drawable.a3k, nor));
        details.put("android.permission.REQUEST_OBSERVE_COMPANION_DEVICE_PRESENCE", new PermissionEntry(R.string.afi, R.string.aio, R.string.abk, R.drawable.a3k, nor));
        details.put("android.permission.DELIVER_COMPANION_MESSAGES",
                new PermissionEntry(R.string.ael, R.string.ahr, R.string.aan, R.drawable.a3k, nor));

        // Battery optimization and notification policy
        details.put("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                new PermissionEntry(R.string.ag7, R.string.ajd, R.string.ac_, R.drawable.a37, nor));
        // ACCESS_NOTIFICATION_POLICY and USE_FULL_SCREEN_INTENT share a drawable, separate from
        // the battery optimization icon just above.
        details.put("android.permission.ACCESS_NOTIFICATION_POLICY",
                new PermissionEntry(R.string.ae3, R.string.ah9, R.string.aa5, R.drawable.a3d, nor));

        // Foreground Service (general + service-type variants)
        details.put("android.permission.FOREGROUND_SERVICE",
                new PermissionEntry(R.string.aep, R.string.ahv, R.string.aar, R.drawable.a3a, nor));
        // Every FOREGROUND_SERVICE variant, including the general permission, passes the same
        // drawable and differs only in its three string ids. Each variant is its own key, so a
        // service type missing here gets no dialog data.
        details.put("android.permission.FOREGROUND_SERVICE_CAMERA",
                new PermissionEntry(R.string.aeq, R.string.ahw, R.string.aas, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE",
                new PermissionEntry(R.string.aer, R.string.ahx, R.string.aat, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_DATA_SYNC",
                new PermissionEntry(R.string.aes, R.string.ahy, R.string.aau, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_LOCATION",
                new PermissionEntry(R.string.aev, R.string.ai1, R.string.aax, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK",
                new PermissionEntry(R.string.aew, R.string.ai2, R.string.aay, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION",
                new PermissionEntry(R.string.aey, R.string.ai4, R.string.ab0, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_MICROPHONE",
                new PermissionEntry(R.string.aez, R.string.ai5, R.string.ab1, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_PHONE_CALL",
                new PermissionEntry(R.string.af0, R.string.ai6, R.string.ab2, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_HEALTH",
                new PermissionEntry(R.string.aeu, R.string.ai0, R.string.aaw, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_REMOTE_MESSAGING",
                new PermissionEntry(R.string.af1, R.string.ai7, R.string.ab3, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_SYSTEM_EXEMPTED",
                new PermissionEntry(R.string.af3, R.string.ai9, R.string.ab5, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_FILE_MANAGEMENT",
                new PermissionEntry(R.string.aet, R.string.ahz, R.string.aav, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_MEDIA_PROCESSING",
                new PermissionEntry(R.string.aex, R.string.ai3, R.string.aaz, R.drawable.a3a, nor));
        details.put("android.permission.FOREGROUND_SERVICE_SPECIAL_USE",
                new PermissionEntry(R.string.af2, R.string.ai8, R.string.ab4, R.drawable.a3a, nor));

        // Full screen intent
        details.put("android.permission.USE_FULL_SCREEN_INTENT",
                new PermissionEntry(R.string.af4, R.string.ai_, R.string.ab6, R.drawable.a3d, nor));

        // Package visibility
        details.put("android.permission.QUERY_ALL_PACKAGES",
                new PermissionEntry(R.string.afm, R.string.ait, R.string.abp, R.drawable.a35, nor));

        // Package updates
        details.put("android.permission.UPDATE_PACKAGES_WITHOUT_USER_ACTION",
                new PermissionEntry(R.string.agn, R.string.aju, R.string.acq, R.drawable.a3k, nor));
    }

    /**
     * Double-checked locking. The unsynchronized first test avoids taking the class lock once the
     * instance exists. The second test inside the lock stops two threads that both saw null from
     * each building a map. Every call after the first returns the same instance.
     */
    public static AcePermissionDetailProvider getInstance() {
        if (instance == null) {
            synchronized (AcePermissionDetailProvider.class) {
                if (instance == null) {
                    instance = new AcePermissionDetailProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Always returns a new DialogConfig, never null. For a known name it copies the icon id and
     * level, resolves the title, summary, description and level label to text, and records the
     * name. Example: "android.permission.CAMERA" gives icon R.drawable.a2w, level DANGEROUS and
     * levelLabel read from R.string.adh. For an unknown name, or for null (this map has no null
     * key), the object comes back as constructed.
     */
    public SensitivePermission.DialogConfig getPermissionDetail(String permission) {
        SensitivePermission.DialogConfig result = new SensitivePermission.DialogConfig();
        PermissionEntry entry = details.get(permission);
        // Fields, permission included, are assigned only inside this branch, so a miss shows up
        // only as fields left at whatever DialogConfig's constructor gives them.
        if (entry != null) {
            result.icon = entry.iconRes;
            // Text is resolved here on each call rather than stored, so every call reads strings
            // afresh from the application's Resources.
            result.levelLabel = getString(levelLabelRes(entry.level));
            result.level = entry.level;
            result.summary = getString(entry.summaryRes);
            result.description = getString(entry.descriptionRes);
            result.title = getString(entry.titleRes);
            result.permission = permission;
        }
        return result;
    }

    /**
     * Returns a fresh HashSet copy of the keys, so callers may add or remove names without
     * affecting lookups, and changes to the returned set are not reflected back. The order of
     * names is unspecified.
     */
    public Set<String> getPermissionNames() {
        return new HashSet<>(details.keySet());
    }
}
