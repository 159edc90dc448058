/*
 * Opens the subscription page through the same start call its callers use, then checks what it
 * shows and does when no store answers. open() takes the intent that start sends, builds the page
 * from it and runs the main looper so the page's posted setup work has finished. The first test
 * lets the product queries fail, then uses the plan rows, the subscribe button and the close
 * button. The second test times the restore button's retries against the paused main looper clock.
 */
package com.vallenix.fileexplorer.feature.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.activity.AceSubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The paywall as its callers open it, with no store to answer. */
@RunWith(RobolectricTestRunner.class)
public class AceSubscriptionActivityTest {

    private AceSubscriptionActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument travels in the intent, and the first test reads the same string back
        // from getPurchaseListener.
        AceSubscriptionActivity.start(caller, "from_result_card");
        Intent sent = shadowOf(caller).getNextStartedActivity();
        AceSubscriptionActivity page = Robolectric.buildActivity(AceSubscriptionActivity.class, sent).setup().get();
        // Runs whatever the page posted during setup before any test reads its fragments or views.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void paywallWithoutStoreOffersPlansButSellsNothing() {
        AceSubscriptionActivity page = open();
        assertEquals("from_result_card", page.getPurchaseListener());
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof SubscribeFragment);
        View month = page.findViewById(R.id.pro_item_month);
        // The year plan starts selected; the month click below moves the selection to the month
        // plan.
        assertTrue(page.findViewById(R.id.pro_item_year).isSelected());
        // The product queries fail and retry; no price arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten seconds of looper time the first plan title still holds the string resource it
        // is compared with, because no price came in to replace it.
        assertEquals(page.getString(R.string.a3b), ((android.widget.TextView) page.findViewById(R.id.pro_item_1_title)).getText().toString());

        page.findViewById(R.id.pro_btn_subscribe).performClick();
        // With no product loaded, subscribing only shows a toast.
        assertEquals(page.getString(R.string.akg), ShadowToast.getTextOfLatestToast());

        month.performClick();
        assertTrue(month.isSelected());
        assertFalse(page.findViewById(R.id.pro_item_year).isSelected());

        page.findViewById(R.id.pro_page_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void restoreWithoutStoreReportsFailureAfterItsRetries() {
        AceSubscriptionActivity page = open();
        page.findViewById(R.id.pro_subscribe_restore).performClick();
        // 4.9 s of looper time is just short of the failure toast, and the next 0.2 s passes it.
        // Together the two idles pin the end of the retries to between 4.9 and 5.1 seconds after
        // the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(page.getString(R.string.premium_restore_failed), ShadowToast.getTextOfLatestToast());
    }
}
