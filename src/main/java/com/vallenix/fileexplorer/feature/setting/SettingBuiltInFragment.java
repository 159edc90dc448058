/*
 * Switches the app's built-in viewers and players on or off as package-manager components.
 * onCreate registers this fragment as the change listener for ten toggles. onPreferenceChange maps
 * each key to one activity class and enables or disables that component to match the new checked
 * state. The system neither starts a disabled activity nor offers it when resolving intents, so
 * turning a toggle off takes that viewer out of intent handling, and turning it back on restores
 * it.
 */
package com.vallenix.fileexplorer.feature.setting;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.feature.activity.AceAudioPlayerActivity;
import com.vallenix.fileexplorer.feature.activity.AceExcelViewerActivity;
import com.vallenix.fileexplorer.feature.activity.AcePPTViewerActivity;
import com.vallenix.fileexplorer.feature.activity.AceRemoteImageActivity;
import com.vallenix.fileexplorer.feature.activity.AceWordViewerActivity;
import com.vallenix.fileexplorer.feature.markdown.MarkdownViewerActivity;
import com.github.solvolix.ui.association.EbookTransitActivity;
import com.github.solvolix.ui.book.read.PdfActivity;
import com.github.talroro.M3PlayerActivity;
import com.rennenia.editor.v2.ui.NoteEditorActivity;

public class SettingBuiltInFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must run before addPreferencesFromResource, because it sets up the
        // preference manager that the XML is inflated into.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.built_in_preferences);
        // Each key registered here needs a matching branch in onPreferenceChange. Without one, the
        // change falls through to the final return false and is rejected.
        findPreference("key_built_in_video_player").setOnPreferenceChangeListener(this);
        findPreference("key_built_in_audio_player").setOnPreferenceChangeListener(this);
        findPreference("key_built_in_image_viewer").setOnPreferenceChangeListener(this);
        findPreference("key_built_in_text_editor").setOnPreferenceChangeListener(this);
        findPreference("key_built_in_markdown_viewer").setOnPreferenceChangeListener(this);
        findPreference("key_built_in_pdf_reader").setOnPreferenceChangeListener(this);
        findPreference("key_built_in_novel_reader").setOnPreferenceChangeListener(this);
        findPreference("key_built_in_word_viewer").setOnPreferenceChangeListener(this);
        findPreference("key_built_in_ppt_viewer").setOnPreferenceChangeListener(this);
        findPreference("key_built_in_excel_viewer").setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
        // Every branch builds its ComponentName from App.getInstance(), so the component is
        // resolved within this app's own package.
        PackageManager pm = App.getInstance().getPackageManager();
        // The branches are tested in turn and each one returns as soon as it has changed its
        // component, so at most one runs per call. newValue is unboxed from Boolean, so a null
        // value would throw here.
        if ("key_built_in_video_player".equals(preference.getKey())) {
            boolean show = (Boolean) newValue;
            ComponentName componentName = new ComponentName(App.getInstance(), M3PlayerActivity.class);
            if(show){
                // DONT_KILL_APP stops the component change from killing the running process, so
                // the settings screen stays open after the toggle.
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            // Returning true lets the preference save the new checked state, which keeps the
            // stored toggle matching the component state.
            return true;
        }
        // The audio toggle is paired only with AceAudioPlayerActivity. Renaming either the key or
        // the class means updating this branch.
        if ("key_built_in_audio_player".equals(preference.getKey())) {
            boolean show = (Boolean) newValue;
            ComponentName componentName = new ComponentName(App.getInstance(), AceAudioPlayerActivity.class);
            if(show){
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            return true;
        }
        // The image viewer toggle controls AceRemoteImageActivity. Enabling and disabling follow
        // the same pattern as the branches above.
        if ("key_built_in_image_viewer".equals(preference.getKey())) {
            boolean show = (Boolean) newValue;
            ComponentName componentName = new ComponentName(App.getInstance(), AceRemoteImageActivity.class);
            if(show){
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            return true;
        }
        // The text editor toggle controls NoteEditorActivity from the editor module.
        if ("key_built_in_text_editor".equals(preference.getKey())) {
            boolean show = (Boolean) newValue;
            ComponentName componentName = new ComponentName(App.getInstance(), NoteEditorActivity.class);
            if(show){
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            return true;
        }
        // The markdown toggle controls MarkdownViewerActivity.
        if ("key_built_in_markdown_viewer".equals(preference.getKey())) {
            boolean show = (Boolean) newValue;
            ComponentName componentName = new ComponentName(App.getInstance(), MarkdownViewerActivity.class);
            if(show){
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            return true;
        }

        // The PDF toggle controls PdfActivity.
        if ("key_built_in_pdf_reader".equals(preference.getKey())) {
            boolean show = (Boolean) newValue;
            ComponentName componentName = new ComponentName(App.getInstance(), PdfActivity.class);
            if(show){
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            return true;
        }

        // The Word, PPT and Excel toggles each control their own viewer activity, so turning one
        // off leaves the other two as they are.
        if ("key_built_in_word_viewer".equals(preference.getKey())) {
            boolean show = (Boolean) newValue;
            ComponentName componentName = new ComponentName(App.getInstance(), AceWordViewerActivity.class);
            if(show){
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            return true;
        }

        if ("key_built_in_ppt_viewer".equals(preference.getKey())) {
            boolean show = (Boolean) newValue;
            ComponentName componentName = new ComponentName(App.getInstance(), AcePPTViewerActivity.class);
            if(show){
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            return true;
        }

        if ("key_built_in_excel_viewer".equals(preference.getKey())) {
            boolean show = (Boolean) newValue;
            ComponentName componentName = new ComponentName(App.getInstance(), AceExcelViewerActivity.class);
            if(show){
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            return true;
        }

        // The novel reader is tested last even though it is registered earlier. The order does not
        // matter because the keys are distinct.
        if ("key_built_in_novel_reader".equals(preference.getKey())) {
            boolean show = (Boolean) newValue;
            ComponentName componentName = new ComponentName(App.getInstance(), EbookTransitActivity.class);
            if(show){
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                pm.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            return true;
        }
        // Any key without a branch ends up here. Returning false rejects the change, so the
        // preference keeps its old value and no component is touched.
        return false;
    }
}
