package com.vallenix.fileexplorer.ktx;

import ace.AppPreferences;
import ace.ToastUtils;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;

/** The device's biometric unlock: whether it can be used, and the prompt that stands in for a forgotten lock password. */
public class BiometricHelper {
    private final FragmentActivity activity;

    public BiometricHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /** True when the device can authenticate with a biometric; when not, a toast says so if asked. */
    public boolean isAvailable(boolean showTip) {
        boolean available = BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
        if (!available && showTip) {
            ToastUtils.show(activity, R.string.setting_no_biometrics);
        }
        return available;
    }

    /** Asks for a biometric; once it passes, the lock password and both locks are removed. */
    public void showForgotPassword(Activity host) {
        if (!isAvailable(true)) {
            return;
        }
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(host), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                AppPreferences.getInstance().setPassword("");
                App.getInstance().setStartPasswordEnabled(false);
                App.getInstance().setHiddenPasswordEnabled(false);
                ToastUtils.show(host, R.string.a_l);
            }
        });
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(host.getString(R.string.setting_biometric_prompt))
                .setNegativeButtonText(host.getString(R.string.mv))
                .build());
    }
}
