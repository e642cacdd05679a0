/*
 * Robolectric tests of sign-up. Before each test the user is signed out, so a user signed in by an
 * earlier test in the shared auth instance cannot redirect the screen. launch() starts the
 * activity and insists that the intro opens first. register() fills the form, sets the terms box
 * and clicks. The tests cover launch routing, a successful sign-up, each refused input and the
 * terms link.
 */
package com.raltevio.taptobefamous;

import static com.raltevio.taptobefamous.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.raltevio.taptobefamous.OtherInfoActivities.WebviewActivity;
import com.raltevio.taptobefamous.OtherInfoActivities.firstTimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private RegisterActivity launch() {
        RegisterActivity activity = start(RegisterActivity.class, new Intent());
        // The intro intent is taken off the queue here, so later getNextStartedActivity checks see
        // only intents started after launch.
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(firstTimeActivity.class.getName(), intro.getComponent().getClassName());
        return activity;
    }

    private void register(RegisterActivity activity, String email, String password, boolean acceptTerms) {
        ((EditText) activity.findViewById(R.id.registerEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.registerPassword)).setText(password);
        CheckBox terms = activity.findViewById(R.id.checkBox);
        // performClick toggles the box, so clicking only on a mismatch leaves it in the requested
        // state whatever the earlier calls did.
        if (terms.isChecked() != acceptTerms) {
            terms.performClick();
        }
        activity.findViewById(R.id.welcomeRegisterButton).performClick();
        idle();
    }

    @Test
    public void launchOpensTheIntroOnceAndSendsASignedInUserToMain() {
        launch();
        RegisterActivity again = start(RegisterActivity.class, new Intent());
        // Null means a second launch starts nothing, so the intro opens only on the first launch.
        assertNull(shadowOf(again).getNextStartedActivity());

        signUp();
        // Now that a user is signed in, a launch goes straight to MainActivity instead of doing
        // nothing.
        RegisterActivity signedIn = start(RegisterActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(),
                shadowOf(signedIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerCreatesTheAccountAndOpensFirstSetup() {
        RegisterActivity activity = launch();
        String email = newEmail();
        register(activity, email, "abc1234", true);

        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(FirstsetupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Finishing keeps RegisterActivity from staying on the back stack behind the setup screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerRefusesMissingOrShortFieldsUnreadTermsAndAUsedEmail() {
        RegisterActivity activity = launch();
        EditText email = activity.findViewById(R.id.registerEmail);
        EditText password = activity.findViewById(R.id.registerPassword);

        // All refusals reuse one activity, and each field error is read right after its own
        // attempt, so the order of these calls matters.
        register(activity, "", "abc1234", true);
        assertEquals(activity.getString(R.string.email_is_required), email.getError().toString());
        register(activity, "a@mail.example", "", true);
        assertEquals(activity.getString(R.string.password_is_required), password.getError().toString());
        // "abc123" has six characters and gets at_least_7, while "abc1234" has seven and passes
        // this check.
        register(activity, "a@mail.example", "abc123", true);
        assertEquals(activity.getString(R.string.at_least_7), password.getError().toString());
        register(activity, "a@mail.example", "abc1234", false);
        assertEquals(activity.getString(R.string.confirm_read_terms), snackbar(activity));
        // None of the refused attempts created or signed in an account.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        String used = newEmail();
        // Creating the account directly and then signing out leaves the email taken with no
        // current user, so the activity stays put.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(used, PASSWORD);
        FirebaseAuth.getInstance().signOut();
        register(activity, used, "abc1234", true);
        // The snackbar text starts with the app's error string and also carries the auth failure's
        // message, which the next line checks.
        assertTrue(snackbar(activity).startsWith(activity.getString(R.string.error_creaate_user)));
        assertTrue(snackbar(activity).contains("already in use"));
        // No FirstsetupActivity was started after the failed sign-up.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void termsLinkOpensTheCombinedTermsPage() throws Exception {
        RegisterActivity activity = launch();
        activity.findViewById(R.id.totermsregister).performClick();

        WebviewActivity page = (WebviewActivity) next(activity);
        // The WebView is taken as the first child of the content view.
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals("https://docs.example/app/termsprivacy",
                shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
