/*
 * Robolectric tests for the home tab hosted by MainActivity. Each test signs up an account, starts
 * MainActivity and clicks the tap button a set number of times. It then checks the rank document
 * for the uid and today's key, the on-screen counters, shared preferences, dialogs and started
 * intents. The expected rules are one fan per hundred taps, a milestone popup, and a popup instead
 * of fans for a profile still Not set. They also cover a reward button that adds a hundred fans,
 * the rate-us intent, and a prize button controlled by settings/showprize.
 */
package com.raltevio.taptobefamous;

import static com.raltevio.taptobefamous.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** settings/showprize as the store keeps it. */
    public static class ShowPrize {
        /**
         * Stored as the string true or false, not a boolean; Firestore maps the getter to an
         * isVisible field.
         */
        private final String isVisible;

        ShowPrize(String isVisible) {
            this.isVisible = isVisible;
        }

        public String getIsVisible() {
            return isVisible;
        }
    }

    /**
     * Idles after every click so each tap's writes and screen updates finish before the next tap.
     */
    private static void tap(MainActivity home, int times) {
        for (int i = 0; i < times; i++) {
            home.findViewById(R.id.buttonTap).performClick();
            idle();
        }
    }

    private static Object fans(String uid) {
        // Reads totalCount of the document with id uid plus today's key; the result is null when
        // that field is absent.
        return document("rank", uid + today()).get("totalCount");
    }

    @Test
    public void tapsGiveAFanEveryHundredAndAMilestonePopup() {
        String uid = signUpWithProfile("Instagram", "Gaming,Others", "anna");
        MainActivity home = start(MainActivity.class, new Intent());
        // The countdown must tick while Home is shown: three seconds of looper time change the
        // seconds text. Once the rank tab replaces Home, the same three seconds leave it
        // unchanged.
        assertFalse(text(home, R.id.hours).isEmpty());
        TextView seconds = home.findViewById(R.id.seconds);
        String shown = seconds.getText().toString();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotEquals(shown, seconds.getText().toString());
        MainActivityTest.openTab(home, R.id.nav_rank);
        shown = seconds.getText().toString();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(shown, seconds.getText().toString());
        MainActivityTest.openTab(home, R.id.nav_home);

        // The very first tap must already create today's rank document carrying the profile's
        // username.
        tap(home, 1);
        assertEquals("anna", document("rank", uid + today()).get("accountUsername"));
        tap(home, 99);
        // After 100 taps there is 1 fan, the nPulc label shows 1, and the tap count 100 is kept in
        // the key preferences under textvalue.
        assertEquals(1L, fans(uid));
        assertEquals("1", text(home, R.id.nPulc));
        assertEquals("100", home.getSharedPreferences("key", Context.MODE_PRIVATE).getString("textvalue", ""));

        // At 200 taps there are 2 fans, and the latest dialog reports reaching 200.
        tap(home, 100);
        assertEquals(2L, fans(uid));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(home.getString(R.string.reached_popup, 200),
                ((TextView) popup.findViewById(R.id.reached)).getText().toString());

        // A new MainActivity must show 200, read back from the stored tap count.
        MainActivity later = start(MainActivity.class, new Intent());
        assertEquals("200", text(later, R.id.counter));
    }

    @Test
    public void anAccountNotSetGetsThePopupInsteadOfFans() {
        // The two-argument User constructor leaves accountType Not set. A tap must then open the
        // popup with popup_ok, keep the counter at 0 and write no rank document.
        String uid = signUp();
        FirebaseFirestore.getInstance().collection("users").document(uid).set(new User(uid, "20"));
        MainActivity home = start(MainActivity.class, new Intent());

        tap(home, 1);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.popup_ok));
        assertEquals("0", text(home, R.id.counter));
        assertFalse(document("rank", uid + today()).exists());
    }

    @Test
    public void watchingTheRewardAdAddsAHundredFans() {
        String uid = signUpWithProfile("TikTok", "Fun", "bea");
        MainActivity home = start(MainActivity.class, new Intent());
        // 500 taps give 5 fans and the reward button stays hidden; it appears on tap 501. Clicking
        // it must add 100, giving 105, and hide it again.
        tap(home, 500);
        assertEquals(View.GONE, home.findViewById(R.id.getreward).getVisibility());
        tap(home, 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.getreward).getVisibility());

        home.findViewById(R.id.getreward).performClick();
        idle();
        assertEquals(105L, fans(uid));
        assertEquals("105", text(home, R.id.nPulc));
        assertEquals(View.GONE, home.findViewById(R.id.getreward).getVisibility());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        signUpWithProfile("Twitch", "Art", "cleo");
        MainActivity home = start(MainActivity.class, new Intent());
        home.findViewById(R.id.review_icon_home).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_review).performClick();

        // Rate-us is expected to send an ACTION_VIEW intent for the app's own package page.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.raltevio.taptobefamous", store.getDataString());
    }

    @Test
    public void prizeOpensWithTheDaysFansUnlessSettingsHideIt() throws Exception {
        String uid = signUpWithProfile("Twitter", "News", "dan");
        // showprize is set to true before MainActivity starts, so the prize button is visible
        // after 100 taps.
        FirebaseFirestore.getInstance().collection("settings").document("showprize").set(new ShowPrize("true"));
        MainActivity home = start(MainActivity.class, new Intent());
        tap(home, 100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.goto_prize).getVisibility());
        home.findViewById(R.id.goto_prize).performClick();

        PrizeActivity prize = (PrizeActivity) next(home);
        // PrizeActivity must receive the rank document id in documentId and show the day's 1 fan
        // after the colon.
        assertEquals(uid + today(), prize.getIntent().getStringExtra("documentId"));
        assertTrue(text(prize, R.id.prizeFans).endsWith(": 1"));

        // With false, a new MainActivity keeps the prize button and its text INVISIBLE; the
        // following write sets the setting back to true.
        FirebaseFirestore.getInstance().collection("settings").document("showprize").set(new ShowPrize("false"));
        MainActivity hidden = start(MainActivity.class, new Intent());
        assertEquals(View.INVISIBLE, hidden.findViewById(R.id.goto_prize).getVisibility());
        assertEquals(View.INVISIBLE, hidden.findViewById(R.id.surprisetext).getVisibility());
        FirebaseFirestore.getInstance().collection("settings").document("showprize").set(new ShowPrize("true"));
    }
}
