/*
 * Robolectric tests for the first profile setup screen. Before each test, a fresh account is
 * signed up and FirstsetupActivity is opened. fill() then types an age, optionally clicks a
 * platform button, types a username, checks keyword chips and presses continue. One test expects a
 * valid form to write account type, age, username and keywords and to start MainActivity. The
 * other walks through each refused form and expects nothing stored and no screen started.
 */
package com.raltevio.taptobefamous;

import static com.raltevio.taptobefamous.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstsetupActivityTest {

    private String uid;
    private FirstsetupActivity activity;

    @Before
    public void openSetup() {
        uid = signUp();
        activity = start(FirstsetupActivity.class, new Intent());
    }

    /**
     * Checks every chip in the group whose text is one of the keywords. It never unchecks, so
     * chips checked by earlier calls stay checked. ModifyInfoActivityTest reuses this on its own
     * chip group.
     */
    static void check(View screen, int group, String... keywords) {
        ChipGroup chips = screen.findViewById(group);
        for (int i = 0; i < chips.getChildCount(); i++) {
            Chip chip = (Chip) chips.getChildAt(i);
            if (java.util.Arrays.asList(keywords).contains(chip.getText().toString())) {
                chip.setChecked(true);
            }
        }
    }

    private void fill(String age, int platform, String username, String... keywords) {
        ((EditText) activity.findViewById(R.id.welcomeAge)).setText(age);
        // A platform of 0 means no button is clicked, which exercises the missing-platform case.
        if (platform != 0) {
            activity.findViewById(platform).performClick();
        }
        ((EditText) activity.findViewById(R.id.firstPromoteIG)).setText(username);
        check(activity.getWindow().getDecorView(), R.id.chipGroupKeys, keywords);
        activity.findViewById(R.id.gotomain).performClick();
        // Drains the main looper so Firestore callbacks, errors and Snackbars from the click have
        // run before the caller asserts.
        idle();
    }

    @Test
    public void setupStoresTheProfileAndOpensMain() {
        // The users document is expected to read Not set before the form is sent.
        assertEquals("Not set", document("users", uid).get("accountType"));

        fill("20", R.id.buttonIg, "anna", "Gaming", "Others");
        DocumentSnapshot user = document("users", uid);
        assertEquals("Instagram", user.get("accountType"));
        assertEquals("20", user.get("age"));
        assertEquals("anna", user.get("accountUsername"));
        // The keywords are expected as one string joined by commas without spaces, e.g. Gaming and
        // Others give Gaming,Others.
        assertEquals("Gaming,Others", user.get("keywords"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setupRefusesMissingAgeUnderThirteenNoPlatformNoUsernameAndFourKeywords() {
        // Each fill breaks one field of an otherwise usable form: no platform, empty age, age 12,
        // empty username, then four keywords.
        fill("20", 0, "anna");
        assertEquals(activity.getString(R.string.choose_social_not_selected), snackbar(activity));
        fill("", R.id.buttonTik, "anna");
        assertEquals(activity.getString(R.string.age_is_required),
                ((EditText) activity.findViewById(R.id.welcomeAge)).getError().toString());
        // Age 12 has no assertion of its own; the unchanged profile and the absence of a started
        // screen at the end cover it.
        fill("12", R.id.buttonTik, "anna");

        fill("20", R.id.buttonYT, "");
        assertEquals(activity.getString(R.string.mandatory_username),
                ((EditText) activity.findViewById(R.id.firstPromoteIG)).getError().toString());

        // Four keywords are one over the limit, so the maxthree notice must become visible.
        fill("20", R.id.buttonSC, "anna", "Animal", "Food&Drink", "Fashion", "Art");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maxthree).getVisibility());

        // After all refused attempts, the profile still reads Not set and no activity was started.
        assertEquals("Not set", document("users", uid).get("accountType"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once signed out, a freshly started setup screen is expected to stay open rather than
        // finish.
        FirebaseAuth.getInstance().signOut();
        assertFalse(start(FirstsetupActivity.class, new Intent()).isFinishing());
    }
}
