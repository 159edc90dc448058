/*
 * Runs a settings screen for the FTP root directory, port, account credentials and character
 * encoding, plus an auto-exit checkbox. The activity creates an edge-to-edge container and puts a
 * FtpPrefFragment in it. The fragment loads a tablet or phone preference XML, and bindPreferences
 * then fills the summaries from the FtpSettings singleton and installs the click listeners. Each
 * listener takes input through a dialog, checks it, writes it back to FtpSettings and refreshes
 * the summary. Root directory and credential changes also call FtpRemoteManager.connect, whose
 * listener applies the change and attaches the activity once it is connected.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.AppFlags;
import ace.EncodingChooserDialog;
import ace.FolderPickerDialog;
import ace.FtpSettings;
import ace.ScreenUtils2;
import ace.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseSettingsActivity;
import com.vallenix.fileexplorer.ftpremote.AceRemoteFtpActivity;
import com.vallenix.fileexplorer.ftpremote.FtpRemoteClient;
import com.vallenix.fileexplorer.ftpremote.FtpRemoteManager;
import com.vallenix.fileexplorer.ui.view.EdgeToEdgeFrameLayout;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.afollestad.materialdialogs.lifecycle.LifecycleExtKt;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.Charset;

import kotlin.Unit;

public class AceFtpSettingActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The frame gets the id R.id.container so the transaction below, and any fragment restored
        // after recreation, can find it.
        View container = new EdgeToEdgeFrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        
        // 移除 ActionBar 分隔线
        if (Build.VERSION.SDK_INT >= 35) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setElevation(0);
            }
        }

        // Only a first launch adds the fragment. A recreated activity returns here, so the
        // restored fragment goes back into the container and no second one is added.
        if (savedInstanceState != null) return;

        FtpPrefFragment prefFragment = new FtpPrefFragment();
        // replace swaps out whatever is in the container, and commitAllowingStateLoss still
        // commits if the state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, prefFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The title is set in onStart, so it is applied again each time the activity becomes
        // visible.
        this.setTitle(getResources().getString(R.string.tg));
    }

    public static class FtpPrefFragment extends PreferenceFragmentCompat {
        
        /**
         * These five fields stay null until bindPreferences looks them up by key, which happens
         * from onCreatePreferences.
         */
        CheckBoxPreference autoExitPref;
        Preference accountPref;
        Preference rootDirPref;
        Preference portPref;
        Preference charsetPref;

        int pendingCode = 0;
        private FtpSettings settings;
        /**
         * Holds the last picked path, with a trailing slash. Dialog 105's confirm button reads it
         * through ensureRootDir and onRootDirConfirm.
         */
        private String rootDir = null;
        private int lastAction = 0;
        private Handler handler = new Handler();

        /**
         * A blank root is replaced by "/sdcard/" without creating anything. Any other root goes to
         * mkdirs, which returns false whenever it created nothing, including when the directory
         * already exists, so the toast shows in that case as well.
         */
        private void ensureRootDir() {
            if (this.rootDir == null || this.rootDir.trim().equals("")) {
                this.rootDir = "/sdcard/";
                return;
            }
            File file = new File(this.rootDir);
            if (!file.mkdirs()) {
                ToastUtils.show(getActivity(), R.string.a_i, Toast.LENGTH_LONG);
            }
        }

        /**
         * Requires settings to be assigned and the preference XML loaded, and every key here must
         * exist in both XML variants.
         */
        private void bindPreferences() {
            this.rootDirPref = findPreference("ftpsvr_root_dir");
            this.autoExitPref = findPreference("pref_key_ftp_server_auto_exit");
            this.accountPref = findPreference("ftpsvr_account_change");
            this.portPref = findPreference("ftpsvr_port");
            this.charsetPref = findPreference("ftpsvr_charset_change");
            String userName = this.settings.getUsername();
            // A null or empty username shows the R.string.tb text after the label, not a blank.
            if (userName == null || userName.length() == 0) {
                this.accountPref.setSummary(getText(R.string.akn) + ((String) getText(R.string.tb)));
            } else {
                this.accountPref.setSummary(getText(R.string.akn) + userName);
            }
            int port = this.settings.getPort();
            this.portPref.setSummary("" + getText(R.string.akm) + port);
            String rootDir = this.settings.getRootDir();
            // A null stored root is displayed as "/".
            if(rootDir == null) {
                rootDir = "/";
            }
            this.rootDirPref.setSummary(getText(R.string.kb) + rootDir);
            this.rootDirPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // The hidden-files flag is read once per click and captured by the filter for
                    // the whole dialog.
                    final boolean showHidden = AceSettingActivity.isHiddenFilesShown();
                    FileFilter filter = new FileFilter() {
                        public boolean accept(File item) {
                            // For example, ".git" is shown only when hidden files are enabled,
                            // while "Music" is always shown.
                            return !item.getName().startsWith(".") || showHidden;
                        }
                    };
                    String currentPath = settings.getRootDir();
                    if (currentPath == null) {
                        currentPath = "/";
                    }
                    final FolderPickerDialog chooser = new FolderPickerDialog(getActivity(), currentPath, filter);
                    chooser.setTitle(getString(R.string.js), null);
                    chooser.setMessage(getString(R.string.akr));
                    chooser.setPositiveButton(getString(R.string.jx), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                final String rootDir = chooser.getAbsolutePath();
                                lastAction = 3;
                                // A blank pick opens dialog 105, which then falls back to
                                // "/sdcard/".
                                if (rootDir.trim().equals("")) {
                                    showDialog(105);
                                } else if (!(AppFlags.rootDirLocked && rootDir.trim().equals("/"))) {
                                    final boolean isDir = isExistingDirectory(rootDir);
                                    String confirmedPath = rootDir;
                                    // Normalises the path to end in a slash, so
                                    // "/storage/emulated/0/Download" becomes
                                    // "/storage/emulated/0/Download/", while "/" stays as it is.
                                    if (rootDir.charAt(rootDir.length() - 1) != '/') {
                                        confirmedPath = rootDir + "/";
                                    }
                                    // Stored before the directory check so that, when the path
                                    // does not exist, dialog 105 can create this exact path.
                                    FtpPrefFragment.this.rootDir = confirmedPath;
                                    // Only an existing directory is saved. Otherwise dialog 105
                                    // offers to create it.
                                    if (isDir) {
                                        rootDirPref.setSummary(getText(R.string.kc) + confirmedPath);
                                        settings.setRootDir(confirmedPath);
                                        try {
                                            FtpRemoteManager ftpRemoteManager = FtpRemoteManager.getInstance();
                                            final String selectedPath = confirmedPath;
                                            // The new root reaches the manager only inside
                                            // onConnected, after the setting is already saved.
                                            // Exceptions from connect are swallowed, and the saved
                                            // setting stays either way.
                                            ftpRemoteManager.connect(getActivity(), new FtpRemoteManager.ConnectListener() {
                                                        public void onConnected() {
                                                          try {
                                                              ftpRemoteManager.setRootDirectory(selectedPath);
                                                              ftpRemoteManager.attach(getActivity());
                                                          } catch (Exception e) {
                                                              e.printStackTrace();
                                                          }
                                                        }
                                                      });
                                        } catch (Exception e) {}
                                    } else {
                                        showDialog(105);
                                    }
                                }
                            }
                        });
                    chooser.showDialog();
                    return false;
                }
            });
            this.portPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @SuppressLint("CheckResult")
                public boolean onPreferenceClick(Preference preference) {
                    new MaterialDialog(getActivity(), MaterialDialog.Companion.getDEFAULT_BEHAVIOR())
                        .show((final MaterialDialog dialog) -> {
                            dialog.title(R.string.akq, null);
                            
                            // The field starts with the stored port and uses a numeric keyboard.
                            DialogInputExtKt.input(dialog, null, null, String.valueOf(FtpSettings.getInstance().getPort()), null, InputType.TYPE_CLASS_NUMBER,
                                null, true, false, (dialogBuilder, text) -> {
                                    int inputPort = FtpSettings.getInstance().getPort();
                                    String portStr = text.toString();
                                    // Blank input only shows a toast; nothing is saved.
                                    if (portStr.trim().equals("")) {
                                        ToastUtils.show(getActivity(), "Port can't be null", Toast.LENGTH_SHORT);
                                        return null;
                                    }
                                    int port;
                                    try {
                                        port = Integer.parseInt(portStr);
                                        // Accepts 1025 to 65534 only, so "21" or "80" is rejected
                                        // with R.string.akp while "2121" passes. Unparsable input
                                        // such as "99999999999" takes the same toast path.
                                        if (!(port > 1024 && port < 65535)) {
                                            throw new Exception();
                                        }
                                    } catch (Exception e) {
                                        ToastUtils.show(getActivity(), R.string.akp, Toast.LENGTH_SHORT);
                                        return null;
                                    }
                                    // Entering the port that is already stored changes nothing and
                                    // shows no toast.
                                    if (port != inputPort) {
                                        FtpSettings.getInstance().setPort(port);
                                        try {
                                            new Intent(getActivity(), AceRemoteFtpActivity.class).putExtra("mode", 2);
                                        } catch (Exception e2) {}
                                        ToastUtils.show(getActivity(), R.string.ako, Toast.LENGTH_SHORT);
                                        FtpPrefFragment.this.portPref.setSummary("" + getText(R.string.akm) + port);
                                    }
                                    return null;
                                });
                            dialog.positiveButton(R.string.jx, null, null)
                                .negativeButton(R.string.js, null, null);
                            // Ties the dialog to the activity's lifecycle, so it is dismissed when
                            // the activity is destroyed.
                            LifecycleExtKt.lifecycleOwner(dialog, getActivity());
                            return null;
                        });
                    return false;
                }
            });
            // Connects while the screen is being bound, so the manager is attached to this
            // activity once the connection comes up. Failures are printed or swallowed and do not
            // stop the binding.
            try {
                FtpRemoteManager ftpRemoteManager = FtpRemoteManager.getInstance();
                ftpRemoteManager.connect(getActivity(), new FtpRemoteManager.ConnectListener() {
                            public void onConnected() {
                              try {
                                  FtpRemoteClient client = ftpRemoteManager.getClient();
                                  if (client != null && client.isConnected()) {
                                      FtpSettings.getInstance().getPort();
                                  }
                                  ftpRemoteManager.attach(getActivity());
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                            }
                          });
            } catch (Exception e) {}
            this.accountPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // Dialog 110 is built anew on every click through showDialog.
                    showDialog(110);
                    return true;
                }
              });
            String charset = FtpSettings.getInstance().getCharset();
            this.charsetPref.setSummary(getText(R.string.akj) + charset);
            this.charsetPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                        // Captured at click time, so choosing the current encoding again skips
                        // validation and saving.
                        final String currentCharset = FtpSettings.getInstance().getCharset();
                        EncodingChooserDialog charsetPickerDialog = new EncodingChooserDialog(getActivity(), currentCharset, new EncodingChooserDialog.OnEncodingSelectedListener() {
                                public void onEncodingSelected(String charsetName, String displayName, int position) {
                                    if (!currentCharset.equals(charsetName)) {
                                        boolean supported = false;
                                        try {
                                            // Charset.forName throws for illegal or unsupported
                                            // names rather than returning null, so for those names
                                            // the empty catch leaves supported false.
                                            supported = Charset.forName(charsetName) != null;
                                        } catch (Exception e) {}
                                        if (!supported) {
                                            ToastUtils.show(getActivity(), R.string.akl, Toast.LENGTH_SHORT);
                                            return;
                                        }
                                        FtpSettings.getInstance().setCharset(charsetName);
                                        // Both the stored setting and the static
                                        // FtpRemoteClient.charset field get the new name, and they
                                        // are updated together.
                                        FtpRemoteClient.charset = charsetName;
                                        FtpPrefFragment.this.charsetPref.setSummary(getText(R.string.akj) + charsetName);
                                    }
                                }
                            });
                        charsetPickerDialog.dismissOnSelect = false;
                        charsetPickerDialog.show();
                        return true;
                }
            });
        }

        /**
         * Confirm handler of dialog 110. It reads the username and password rows from the inflated
         * layout, saves them, starts a connection whose FtpConnectCallback logs in with them, then
         * refreshes the summary and dismisses. It returns Unit because the Kotlin button callback
         * expects it.
         */
        private Unit onCredentialsConfirm(MaterialDialog dialog) {
            EditText userAccount = ((TextInputLayout) dialog.findViewById(R.id.pincode_username_row)).getEditText();
            EditText pinCode = ((TextInputLayout) dialog.findViewById(R.id.code_new_passwd_row)).getEditText();
            String userName = userAccount.getText().toString();
            String password = pinCode.getText().toString();
            // The credentials are saved before connecting, so the stored values change even if
            // connect throws.
            FtpSettings.getInstance().setCredentials(userName, password);
            try {
                FtpRemoteManager ftpRemoteManager = FtpRemoteManager.getInstance();
                ftpRemoteManager.connect(getActivity(), new FtpConnectCallback(this, ftpRemoteManager, userName, password));
            } catch (Exception e) {}
            if (userName == null || userName.length() == 0) {
                this.accountPref.setSummary(getText(R.string.akn) + ((String) getText(R.string.tb)));
            } else {
                this.accountPref.setSummary(getText(R.string.akn) + userName);
            }
            dialog.dismiss();
            return Unit.INSTANCE;
        }

        /**
         * Confirm button of dialog 105: creates the chosen root directory, or falls back to
         * "/sdcard/" if the root is blank, then saves and shows it once it is a directory.
         */
        private Unit onRootDirConfirm(MaterialDialog dialog) {
            FtpPrefFragment.this.ensureRootDir();
            // mkdirs may have failed, so the directory is checked again before saving. A blank
            // root falls back to "/sdcard/", which is saved only if it already is a directory.
            if (isExistingDirectory(rootDir)) {
                rootDirPref.setSummary(getText(R.string.kc) + rootDir);
                settings.setRootDir(rootDir);
            }
            return Unit.INSTANCE;
        }

        /**
         * The null check matters because new File(null) throws NullPointerException. An empty name
         * also counts as not a directory.
         */
        private boolean isExistingDirectory(String fileName) {
            if (fileName == null || fileName.length() == 0) {
                return false;
            }
            return new File(fileName).isDirectory();
        }
       
        /**
         * Builds id 110 as the credentials dialog and id 105 as the create-root-directory dialog.
         * Any other id returns null.
         */
        protected Dialog createDialog(int id) {
            if (id == 110) {
                MaterialDialog dialog = new MaterialDialog(getActivity(), MaterialDialog.Companion.getDEFAULT_BEHAVIOR())
                    .title(R.string.akh, null)
                    .positiveButton(R.string.jx, null, (dialog2) -> {
                       return onCredentialsConfirm(dialog2);
                    })                    
                    .negativeButton(R.string.jw, null, null);
                View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.ny, null);
                // The old-password row is hidden because this dialog only sets a new username and
                // password.
                dialogLayout.findViewById(R.id.code_old_passwd_row).setVisibility(View.GONE);
                dialog.getView().getContentLayout().addCustomView(null, dialogLayout, false, false, false);
                // The soft keyboard opens together with the dialog so typing can start at once.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                return dialog;
            } else if (id != 105) {
                return null;
            } else {
                return new MaterialDialog(getActivity(), MaterialDialog.Companion.getDEFAULT_BEHAVIOR()).title(R.string.a2r, null)
                    .neutralButton(R.string.a_j, null, null)
                    .positiveButton(R.string.k0, null, (dialog1) -> {
                        return onRootDirConfirm(dialog1);
                    })
                    .negativeButton(R.string.jw, null, null);
            }
        }

        /**
         * Runs after createDialog and before show. For dialog 110 it shows the username row, hides
         * the confirm-password row and sets both hints.
         */
        protected void prepareDialog(int id, Dialog dialog) {
            if (id == 110) {
                dialog.findViewById(R.id.pincode_username_row).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.code_confirm_passwd_row).setVisibility(View.GONE);
                ((TextInputLayout) dialog.findViewById(R.id.pincode_username_row)).setHint(getText(R.string.th));
                ((TextInputLayout) dialog.findViewById(R.id.code_new_passwd_row)).setHint(getText(R.string.td));
            }
        }

        /**
         * Builds a new dialog on each call, with no caching. Only ids 105 and 110 produce a
         * dialog.
         */
        public void showDialog(int id) {
            Dialog dialog = createDialog(id);
            prepareDialog(id, dialog);
            dialog.show();
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // settings must be assigned before bindPreferences, which reads from it.
            this.settings = FtpSettings.getInstance();
            // Tablets load R.xml.f and other devices load R.xml.e. Both must define the keys that
            // bindPreferences looks up.
            if (ScreenUtils2.isTablet(getActivity())) {
                addPreferencesFromResource(R.xml.f);
            } else {
                addPreferencesFromResource(R.xml.e);
            }
            bindPreferences();
        }
    }
}
