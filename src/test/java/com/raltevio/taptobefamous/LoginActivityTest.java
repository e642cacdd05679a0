/*
 * Robolectric tests for LoginActivity, reached through RegisterActivity's gotoLogin button after
 * signing out. logIn types both fields, clicks the button and drains the looper. One test expects
 * correct credentials to sign the same uid back in and start MainActivity. The other expects an
 * inline error for each empty field, and for a wrong password a Snackbar, no signed-in user and no
 * new screen.
 */
package com.raltevio.taptobefamous;

import static com.raltevio.taptobefamous.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity openFromRegister() throws Exception {
        // signUp leaves the new account signed in, so it is signed out before the register screen
        // opens.
        FirebaseAuth.getInstance().signOut();
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        // Consumes any intent RegisterActivity started while opening, so next() below picks up the
        // one from gotoLogin.
        shadowOf(register).getNextStartedActivity();
        register.findViewById(R.id.gotoLogin).performClick();
        return (LoginActivity) next(register);
    }

    private void logIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        idle();
    }

    @Test
    public void logInSignsTheAccountInAndOpensMain() throws Exception {
        String uid = signUp();
        // newEmail() values are not kept, so the email is read back from the signed-in user.
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        LoginActivity activity = openFromRegister();

        logIn(activity, email, PASSWORD);
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        signUp();
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        LoginActivity activity = openFromRegister();

        logIn(activity, "", PASSWORD);
        assertEquals(activity.getString(R.string.email_is_required),
                ((EditText) activity.findViewById(R.id.loginEmail)).getError().toString());
        logIn(activity, email, "");
        assertEquals(activity.getString(R.string.password_is_required),
                ((EditText) activity.findViewById(R.id.loginPassword)).getError().toString());
        logIn(activity, email, "wrong-password");
        // Matches part of the Firebase Auth error message, which LoginActivity shows unchanged.
        assertTrue(snackbar(activity).contains("password is invalid"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
