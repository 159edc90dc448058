/*
 * Builds the About settings screen from XML, sets the version summary and attaches a listener
 * object to each entry. A feature gate picks between two setups: either the personal-info and
 * third-party entries get listeners and the rate entry is hidden, or only the rate entry gets its
 * listener. The private handlers open web pages, a license dialog or an SDK list dialog. Code
 * outside the class reaches them through the static on...Click bridges, which take the fragment
 * instance. onUserExperienceChange forwards its toggle to the ad settings.
 */
package com.vallenix.fileexplorer.feature.setting;

import ace.LicenseDialogHelper;
import ace.PersonalInfoClickListener;
import ace.PrivacyClickListener;
import ace.RateClickListener;
import ace.FeatureGate;
import ace.FeedbackClickListener;
import ace.SdkListDialog;
import ace.TermsClickListener;
import ace.UserExperienceChangeListener;
import ace.ThirdPartySharingClickListener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.vallenix.ex.file.manager.R;
import com.misadex.ads.AdSettings;

public class AboutFragment extends BaseSettingsFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate has to come first. It creates the preference manager and runs
        // onCreatePreferences, so the settings are loaded before the XML is added.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.about_preferences);
        // The summary is a fixed literal rather than a value read at runtime, so it has to be
        // edited by hand whenever the shown version should change.
        findPreference("key_about_version").setSummary("1.6.0.4");

        findPreference("key_about_privacy").setOnPreferenceClickListener(new PrivacyClickListener(this));
        findPreference("key_about_terms_service").setOnPreferenceClickListener(new TermsClickListener(this));
        findPreference("key_about_feedback").setOnPreferenceClickListener(new FeedbackClickListener(this));
        findPreference("key_user_experience").setOnPreferenceChangeListener(new UserExperienceChangeListener());
        // When the gate is off, the personal-info and third-party entries get no click listener
        // here.
        if(FeatureGate.isEnabled()){
            findPreference("key_about_personal_info_collection").setOnPreferenceClickListener(new PersonalInfoClickListener(this));
            findPreference("key_about_third_party_sdk_list").setOnPreferenceClickListener(new ThirdPartySharingClickListener(this));
            findPreference("key_pref_rate").setVisible(false);
        }else{
            findPreference("key_pref_rate").setOnPreferenceClickListener(new RateClickListener(this));
        }
    }

    /**
     * Each private handler returns true, which marks the click as handled.
     */
    private boolean openPrivacyPolicy(Preference preference) {
        final Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-site.example/privacy-policy"));
        startActivity(privacyIntent);
        return true;
    }

    private boolean openTermsOfUse(Preference preference) {
        final Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-site.example/terms-of-use"));
        startActivity(termsIntent);
        return true;
    }

    private boolean showLicenseDialog(Preference preference) {
        LicenseDialogHelper.show(getActivity());
        return true;
    }

    private boolean openPersonalInfo(Preference preference) {
        final Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dev-site.example/exfile/personal_info.html"));
        startActivity(privacyIntent);
        return true;
    }

    private boolean openThirdPartySharing(Preference preference) {
        final Intent termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dev-site.example/exfile/third_party_sharing.html"));
        startActivity(termsIntent);
        return true;
    }

    private boolean openSdkList(Preference preference) {
        new SdkListDialog(getActivity()).show();
        return true;
    }

    /**
     * These static bridges only forward to the matching private handler, so each caller must
     * already hold the fragment instance.
     */
    public static boolean onTermsClick(AboutFragment aboutFragment, Preference preference) {
        return aboutFragment.openTermsOfUse(preference);
    }

    public static boolean onDialogClick(AboutFragment aboutFragment, Preference preference) {
        return aboutFragment.showLicenseDialog(preference);
    }

    public static boolean onPersonalInfoClick(AboutFragment aboutFragment, Preference preference) {
        return aboutFragment.openPersonalInfo(preference);
    }

    /**
     * The cast assumes a two-state preference, and a null value would throw when unboxed.
     * Returning true lets the preference keep the new value.
     */
    public static boolean onUserExperienceChange(Preference preference, Object newValue) {
        AdSettings.setUserExperienceEnabled(((Boolean) newValue).booleanValue());
        return true;
    }

    public static boolean onPrivacyClick(AboutFragment aboutFragment, Preference preference) {
        return aboutFragment.openPrivacyPolicy(preference);
    }

    public static boolean onSdkListClick(AboutFragment aboutFragment, Preference preference) {
        return aboutFragment.openSdkList(preference);
    }

    public static boolean onThirdPartyClick(AboutFragment aboutFragment, Preference preference) {
        return aboutFragment.openThirdPartySharing(preference);
    }

}
