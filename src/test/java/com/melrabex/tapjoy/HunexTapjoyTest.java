/*
 * Robolectric tests of the static Tapjoy bridge, which the engine polls with string commands and
 * string answers such as busy, success, dismiss and error. Setup starts the activity and idles, so
 * the connection and placements are ready. Each test then issues a call and checks the immediate
 * busy answer and any progress dialog. It idles the main looper so the posted SDK answers arrive,
 * then checks the response, the balance or the alert shown. Some tests call listeners that the SDK
 * classes expose as fields, to play the server.
 */
package com.melrabex.tapjoy;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.jaldatia.artemis.HunexArtemisActivity;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HunexTapjoyTest {
    private HunexArtemisActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(HunexArtemisActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private int balance() {
        // Parses the decimal balance text that GetBalance answers with.
        return Integer.parseInt(HunexTapjoy.GetBalance(activity, ""));
    }

    @Test
    public void requestShowsThePlacementAutomatically() {
        // "SHOP:true:true" is a placement name followed by two flags. With them, the content is
        // shown as soon as it is ready, without a separate Show.
        assertEquals("busy", HunexTapjoy.Request(activity, "SHOP:true:true"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        idle();
        assertFalse(progress.isShowing());
        assertEquals("dismiss", HunexTapjoy.IsFinish(activity, "SHOP"));
        assertEquals(String.valueOf(HunexTJPlacement.TAPJOY_RESPONSE_DISMISS), HunexTapjoy.GetResponse(activity, "SHOP"));
    }

    @Test
    public void requestThenShowShowsReadyContent() {
        assertEquals("busy", HunexTapjoy.Request(activity, "LOGIN_BONUS"));
        idle();
        // Without the flags, the placement stops at ready: the response is READY, but IsFinish
        // stays busy until Show is called and the content closes.
        assertEquals(String.valueOf(HunexTJPlacement.TAPJOY_RESPONSE_READY), HunexTapjoy.GetResponse(activity, "LOGIN_BONUS"));
        assertEquals("busy", HunexTapjoy.IsFinish(activity, "LOGIN_BONUS"));

        assertEquals("busy", HunexTapjoy.Show(activity, "LOGIN_BONUS"));
        idle();
        assertEquals("dismiss", HunexTapjoy.IsFinish(activity, "LOGIN_BONUS"));
    }

    @Test
    public void notConnectedAnswersErrorWithAnAlert() {
        // the connection drops while a request is on its way: the request fails
        activity.GetTapjoy().Connect("");
        assertEquals("busy", HunexTapjoy.Request(activity, "SCENARIO_END"));
        idle();
        assertFalse(Tapjoy.isConnected());
        assertTrue(activity.GetTapjoy().GetPlacement("SCENARIO_END").IsFailure());
        // The failure reaches the user as an alert carrying the SDK's error text.
        assertEquals("Server Error With Status Code:-1", alertMessage());

        // Each of these five calls, made while disconnected, answers error at once and shows its
        // own alert.
        String[] answers = {
            HunexTapjoy.Request(activity, "SHOP:true:true"), HunexTapjoy.Show(activity, "SHOP"),
            HunexTapjoy.IsFinish(activity, "SCENARIO_END"), HunexTapjoy.Consume(activity, "1"), HunexTapjoy.Reward(activity, "1")};
        // Counting after the calls lets the loop check exactly the last five dialogs.
        int shown = ShadowDialog.getShownDialogs().size();
        for (String answer : answers) assertEquals("error", answer);
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown - answers.length, shown)) {
            assertEquals("Network not connect.", shadowOf((AlertDialog) dialog).getMessage().toString());
        }
    }

    @Test
    public void rewardAndConsumeUpdateTheBalance() {
        int before = balance();
        assertEquals("busy", HunexTapjoy.Reward(activity, "50"));
        // Reward keeps the bridge busy until its answer is posted.
        assertEquals("busy", HunexTapjoy.IsBusy(activity, ""));
        idle();
        assertEquals("success", HunexTapjoy.IsBusy(activity, ""));
        assertEquals(before + 50, balance());

        assertEquals("busy", HunexTapjoy.Consume(activity, "20"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        idle();
        assertFalse(progress.isShowing());
        assertEquals("success", HunexTapjoy.IsBusy(activity, ""));
        // Adding 50 and then spending 20 leaves before + 30.
        assertEquals(before + 30, balance());
    }

    @Test
    public void consumeAndRewardFailuresShowTheServiceError() {
        int before = balance();
        // Spending one more than the balance must fail; for a balance of 100, this consumes 101.
        assertEquals("busy", HunexTapjoy.Consume(activity, String.valueOf(before + 1)));
        Dialog progress = ShadowDialog.getLatestDialog();
        idle();
        assertFalse(progress.isShowing());
        // GetResponse with an empty name gives the currency call's result rather than a
        // placement's.
        assertEquals(String.valueOf(HunexTapjoy.TAPJOY_RESPONSE_FAILURE_CONSUME), HunexTapjoy.GetResponse(activity, ""));
        assertEquals("error", HunexTapjoy.IsBusy(activity, ""));
        assertTrue(alertMessage().startsWith("Balance too low"));

        // A negative reward is refused too, and after both failures the balance is unchanged.
        assertEquals("busy", HunexTapjoy.Reward(activity, "-5"));
        idle();
        assertEquals(String.valueOf(HunexTapjoy.TAPJOY_RESPONSE_FAILURE_REWARD), HunexTapjoy.GetResponse(activity, ""));
        assertTrue(alertMessage().startsWith("Negative amount"));
        assertEquals(before, balance());
    }

    @Test
    public void currencyBalanceIsBusyUntilAnswered() {
        // the balance that a connect answer asks for is busy as well
        activity.GetTapjoy().Connect("TAPJOY_SDK_KEY");
        // Running just the first posted task leaves the balance query it starts still pending.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals("busy", HunexTapjoy.IsBusy(activity, ""));
        idle();
        assertEquals("success", HunexTapjoy.IsBusy(activity, ""));

        assertEquals("busy", HunexTapjoy.CurrencyBalance(activity, ""));
        assertEquals("busy", HunexTapjoy.IsBusy(activity, ""));
        idle();
        assertEquals("success", HunexTapjoy.IsBusy(activity, ""));
    }

    @Test
    public void earnedCurrencyNoticeCongratulatesAndRefreshes() {
        // Plays the SDK announcing earned currency. The earned flag and busy state hold until idle
        // shows the alert and refreshes the balance.
        Tapjoy.m_earnedCurrencyListener.onEarnedCurrency("Coins", 30);
        assertTrue(activity.GetTapjoy().IsEarned());
        assertEquals("busy", HunexTapjoy.IsBusy(activity, ""));
        idle();
        assertEquals("You've just earned 30 Coins!", alertMessage());
        assertEquals("Congratulations!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(activity.GetTapjoy().IsEarned());
        assertEquals("success", HunexTapjoy.IsBusy(activity, ""));
    }

    @Test
    public void rewardRequestFromContentAwardsItsQuantity() {
        int before = balance();
        HunexTapjoy.Request(activity, "SCENARIO_BREAK");
        idle();
        // The wrapped SDK placement is pulled out by reflection to reach the listener it
        // registered.
        TJPlacement placement = ReflectionHelpers.getField(activity.GetTapjoy().GetPlacement("SCENARIO_BREAK"), "m_placement");

        // A reward request from the content sets the REWARD response at once and adds its
        // quantity, 25, to the balance on idle.
        placement.m_listener.onRewardRequest(placement, null, "gem", 25);
        assertEquals(String.valueOf(HunexTJPlacement.TAPJOY_RESPONSE_REWARD), HunexTapjoy.GetResponse(activity, "SCENARIO_BREAK"));
        idle();
        assertEquals(before + 25, balance());
    }
}
