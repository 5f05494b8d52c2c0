/*
 * Robolectric tests of the in-app purchase wrapper against the stub billing helper. Each test
 * starts the activity, creates the purchase object and registers two SKUs, then drives inventory,
 * purchase, consume and restore. buy plays the store screen by feeding a result back for the
 * launched request. idle runs the answers the helper posts to the main looper, so IsBusy and
 * GetResponse are read both before and after those answers.
 */
package com.melrabex.purchase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.jaldatia.artemis.HunexArtemisActivity;
import com.melrabex.Licence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HunexPurchaseTest {
    private HunexArtemisActivity activity;
    private HunexPurchase purchase;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(HunexArtemisActivity.class).setup().get();
        // The stub helper's constructor drops its key, so any string serves here.
        activity.CreatePurchase("unused");
        purchase = activity.GetPurchase();
        purchase.AddSku("com.jaldatia.artemis.sku.story1");
        purchase.AddSku("com.jaldatia.artemis.sku.all");
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void inventory() {
        purchase.Inventory();
        idle();
    }

    // plays the store's screen: the answer comes back to the activity
    private void buy(String sku, int resultCode, Intent answer) {
        purchase.Purchase(sku);
        // Busy holds from the launch until the screen's result comes back.
        assertTrue(purchase.IsBusy());
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HunexPurchase.REQUEST_CODE_PURCHASE, screen.requestCode);
        // Delivers the answer as the activity's result for the intent it started, as the store
        // would.
        shadowOf(activity).receiveResult(screen.intent, resultCode, answer);
    }

    private void buyPaid(String sku) {
        // The signature extra is base64 text; the stub helper keeps it without checking it.
        String json = "{\"productId\":\"" + sku + "\",\"orderId\":\"GPA.1234\",\"purchaseToken\":\"token\"}";
        buy(sku, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
    }

    @Test
    public void inventoryReadsTheDetails() {
        purchase.Inventory();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is up before idle, since the inventory answer is still posted.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        idle();
        assertFalse(progress.isShowing());
        assertFalse(purchase.IsBusy());
        assertEquals(0, purchase.GetResponse());
        // Details are read by the order the SKUs were added in: index 1 is the second, sku.all.
        assertTrue(purchase.GetDetails(1).toString().contains("\"productId\":\"com.jaldatia.artemis.sku.all\""));
    }

    @Test
    public void cancelledPurchaseReadsOne() {
        inventory();
        buy("com.jaldatia.artemis.sku.story1", Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertFalse(purchase.IsBusy());
        assertEquals(1, purchase.GetResponse());
    }

    @Test
    public void paidConsumablePurchaseIsConsumed() {
        inventory();
        purchase.Consumable(true);
        buyPaid("com.jaldatia.artemis.sku.story1");
        // A consumable purchase stays busy after the result, because the consume is posted and
        // finishes only on idle.
        assertTrue(purchase.IsBusy());
        idle();
        assertFalse(purchase.IsBusy());
        assertEquals(0, purchase.GetResponse());
        // the shipped key is empty: no public key is made, so the signature check refuses every purchase
        assertNull(purchase.generatePublicKey(Licence.AppKey()));

        inventory();
        // The consumed SKU is no longer owned, so a fresh inventory restores nothing for it.
        assertFalse(purchase.GetRestore("com.jaldatia.artemis.sku.story1"));
    }

    @Test
    public void restoreFindsTheOwnedPurchase() {
        inventory();
        buyPaid("com.jaldatia.artemis.sku.story1");
        // Without Consumable, the wrapper is done as soon as the result comes back.
        assertFalse(purchase.IsBusy());

        inventory();
        purchase.Restore();
        assertTrue(purchase.GetRestore("com.jaldatia.artemis.sku.story1"));
        assertFalse(purchase.GetRestore("com.jaldatia.artemis.sku.all"));
    }

    @Test
    public void anotherRequestCodeIsLeftToTheActivity() {
        inventory();
        purchase.Purchase("com.jaldatia.artemis.sku.all");
        // A result for another request code is refused, so the pending purchase stays busy.
        assertFalse(purchase.ActivityResult(HunexPurchase.REQUEST_CODE_PURCHASE + 1, Activity.RESULT_OK, new Intent()));
        assertTrue(purchase.IsBusy());
    }
}
