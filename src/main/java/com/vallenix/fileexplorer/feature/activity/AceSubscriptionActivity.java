package com.vallenix.fileexplorer.feature.activity;

import ace.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;
import com.vallenix.fileexplorer.billing.SubscriptionManager;
import com.vallenix.fileexplorer.feature.premium.SubscribeFragment;
import com.vallenix.fileexplorer.feature.premium.VipFragment;

/**
 * The premium page: the paywall (SubscribeFragment) while the user is unpaid, the premium status
 * (VipFragment) once paid. The screen that opened it is named in the extra "key_from" and passed
 * on as the origin of a purchase.
 */
public class AceSubscriptionActivity extends BaseActivity {
    private String from;

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, AceSubscriptionActivity.class);
        intent.putExtra("key_from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A process restored on this screen has not passed the splash, which connects billing.
        SubscriptionManager.init(this);
        from = getIntent().getStringExtra("key_from");
        SubscriptionManager.getInstance().setOnPaySuccessListener(this::showPage);
        if (savedInstanceState == null) {
            showPage();
        }
    }

    private void showPage() {
        Fragment page = SubscriptionManager.getInstance().isPremium() ? new VipFragment() : new SubscribeFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitAllowingStateLoss();
    }

    /** Restores a purchase made on this Play account, and tells the user what was found. */
    public void restorePurchases() {
        SubscriptionManager.getInstance().restorePurchases(code -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            switch (code) {
                case 1:
                case 2:
                    ToastUtils.show(this, R.string.premium_restored);
                    showPage();
                    break;
                case 3:
                case 4:
                    ToastUtils.show(this, R.string.premium_restore_none);
                    break;
                default:
                    ToastUtils.show(this, R.string.premium_restore_failed);
                    break;
            }
        });
    }

    /** The origin of a purchase started here: the screen that opened the page. */
    public String getPurchaseListener() {
        return from;
    }

    @Override
    protected void onDestroy() {
        SubscriptionManager.getInstance().setOnPaySuccessListener(null);
        super.onDestroy();
    }
}
