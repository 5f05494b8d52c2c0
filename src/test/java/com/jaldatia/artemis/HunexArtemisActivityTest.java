/*
 * Robolectric tests that start the game activity and check what its startup wires up: a connected
 * Tapjoy with four placements, session calls in lifecycle order, deferred deep links sent on as
 * browsable VIEW intents, and alerts posted from another thread. SDK calls are checked through the
 * captured Android log, filtered by tag. assertStarted is shared by the launcher activity and the
 * Facebook activity, so both must start the same way.
 */
package com.jaldatia.artemis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.igaworks.IgawCommon;
import com.melrabex.tapjoy.HunexTapjoy;
import com.tapjoy.Tapjoy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HunexArtemisActivityTest {
    /**
     * Returns "tag:message" for each captured entry whose tag is among those given, in log order.
     * A tag given twice adds its entries twice.
     */
    static List<String> logs(String... tags) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String tag : tags) {
                if (tag.equals(item.tag)) lines.add(tag + ":" + item.msg);
            }
        }
        return lines;
    }

    static void assertStarted(HunexArtemisActivity activity) {
        // Runs everything startup posted to the main looper, so the connect answer and placement
        // setup have arrived before the checks.
        shadowOf(getMainLooper()).idle();
        assertTrue(Tapjoy.isConnected());
        for (String name : new String[] {"LOGIN_BONUS", "SHOP", "SCENARIO_END", "SCENARIO_BREAK"}) {
            assertNotNull(name, activity.GetTapjoy().GetPlacement(name));
        }
        assertEquals("success", HunexTapjoy.IsBusy(activity, ""));
        // The expected balance is read from the Tapjoy class's static field by reflection and
        // compared as decimal text, the form GetBalance answers in.
        assertEquals(String.valueOf((int) ReflectionHelpers.getStaticField(Tapjoy.class, "m_balance")), HunexTapjoy.GetBalance(activity, ""));
        assertEquals("google_play", activity.AppMarket());
        assertEquals("GCM_SENDER_ID", activity.GcmSenderID());
        assertTrue(logs("IgawCommon").contains("IgawCommon:startApplication"));
        assertTrue(logs("Tapjoy").contains("Tapjoy:setGcmSender GCM_SENDER_ID"));
    }

    @Test
    public void startsAsTheLauncher() {
        // Resolving the launcher intent proves that the manifest makes this activity the entry
        // point; the activity is then started with that same intent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.jaldatia.artemis");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(HunexArtemisActivity.class.getName(), info.activityInfo.name);

        assertStarted(Robolectric.buildActivity(HunexArtemisActivity.class, launcher).setup().get());
    }

    @Test
    public void facebookActivityStartsTheSame() {
        assertStarted(Robolectric.buildActivity(HunexFacebookActivity.class).setup().get());
    }

    @Test
    public void lifecycleStartsAndEndsTheSessions() {
        ActivityController<HunexArtemisActivity> controller = Robolectric.buildActivity(HunexArtemisActivity.class).setup();
        // Setup already ran create, start and resume; pause and stop add the ending calls, so the
        // log holds both halves in order.
        controller.pause().stop();

        List<String> sessions = new ArrayList<>();
        // Keeps only lines naming a session or activity call, which drops startApplication and the
        // GCM sender line.
        for (String line : logs("Tapjoy", "IgawCommon")) {
            if (line.contains("Session") || line.contains("Activity")) sessions.add(line);
        }
        assertEquals(List.of("Tapjoy:startSession", "Tapjoy:onActivityStart", "IgawCommon:startSession",
                "IgawCommon:endSession", "Tapjoy:onActivityStop", "Tapjoy:endSession"), sessions);
    }

    @Test
    public void deferredDeepLinkOpensABrowsableView() {
        HunexArtemisActivity activity = Robolectric.buildActivity(HunexArtemisActivity.class).setup().get();

        // Plays the AdBrix server by calling the listener the activity registered during setup.
        IgawCommon.m_deferredLinkListener.onReceiveDeeplink("artemis://shop/sale");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("artemis://shop/sale"), view.getData());

        // nothing handles the link: the failure is printed, not thrown
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric refuses an intent that nothing resolves, so no
        // started intent is recorded.
        IgawCommon.m_deferredLinkListener.onReceiveDeeplink("artemis://shop/sale");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateTextInUIShowsTheMessage() throws InterruptedException {
        final HunexArtemisActivity activity = Robolectric.buildActivity(HunexArtemisActivity.class).setup().get();

        // the engine calls from its own thread, two messages before the UI thread runs
        Thread engine = new Thread(() -> {
            activity.updateTextInUI("Saved.");
            activity.updateTextInUI("Loaded.");
        });
        engine.start();
        // join makes both calls finish first, so each has only posted its alert, and the two
        // dialogs appear in call order on the following idle.
        engine.join();
        shadowOf(getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The second-last shown dialog is the first alert, since nothing else is shown after the
        // two messages.
        AlertDialog first = (AlertDialog) shown.get(shown.size() - 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saved.", shadowOf(first).getMessage().toString());
        assertEquals("Loaded.", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
