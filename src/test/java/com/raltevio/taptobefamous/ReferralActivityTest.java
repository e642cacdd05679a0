/*
 * Robolectric tests of the referral screen. Each test signs up a user with a profile, opens the
 * screen from the home share icon, and reads the invite link from the ACTION_SEND intent that the
 * screen's share icon starts. The first test checks the shared link, the copy-to-clipboard
 * snackbar, the count text and closing. The second signs out, registers fresh accounts from that
 * link, then signs the inviter back in to check the referral document and the displayed count.
 */
package com.raltevio.taptobefamous;

import static com.raltevio.taptobefamous.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.raltevio.taptobefamous.OtherInfoActivities.ReferralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferralActivityTest {

    private static ReferralActivity openFromHome() throws Exception {
        MainActivity home = start(MainActivity.class, new Intent());
        home.findViewById(R.id.share_icon_home).performClick();
        // The cast fails unless the click on the home share icon started ReferralActivity.
        return (ReferralActivity) next(home);
    }

    private static String sharedLink(ReferralActivity referral) {
        referral.findViewById(R.id.share_icon).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call of sharedLink needs
        // its own click.
        Intent share = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void inviteSharesAndCopiesTheShortLinkAndShowsTheCount() throws Exception {
        signUpWithProfile("Instagram", "Fun", "rosa");
        ReferralActivity referral = openFromHome();
        String link = sharedLink(referral);
        assertTrue(link.startsWith("https://links.example/"));
        assertEquals(referral.getString(R.string.you_have_referred_friends, 0), text(referral, R.id.textreferrals));

        referral.findViewById(R.id.copy_icon).performClick();
        ClipboardManager clipboard = (ClipboardManager) referral.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(referral.getString(R.string.link_copied_share), snackbar(referral));

        referral.findViewById(R.id.closereferral).performClick();
        // idle() runs before the check, so the test does not depend on the close finishing inside
        // the click itself.
        idle();
        assertTrue(referral.isFinishing());
    }

    private static void registerFrom(String link) {
        // Signing out first keeps RegisterActivity from sending a signed-in user on to
        // MainActivity.
        FirebaseAuth.getInstance().signOut();
        // The link is the intent's data, so FirebaseDynamicLinks.getDynamicLink maps the short
        // link back to its long link.
        RegisterActivity register = start(RegisterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        ((EditText) register.findViewById(R.id.registerEmail)).setText(newEmail());
        ((EditText) register.findViewById(R.id.registerPassword)).setText(PASSWORD);
        ((CheckBox) register.findViewById(R.id.checkBox)).performClick();
        register.findViewById(R.id.welcomeRegisterButton).performClick();
        idle();
    }

    @Test
    public void accountsMadeFromAnInviteLinkAreCreditedToTheInviter() throws Exception {
        String uid = signUpWithProfile("Twitch", "Art", "sam");
        // Kept so the inviter can sign in again later, because each registration makes the new
        // account the current user.
        String inviter = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        String link = sharedLink(openFromHome());

        registerFrom(link);
        // Firestore's stored() keeps whole numbers as Long, so the first credited sign-up reads
        // back as 1L, not 1.
        assertEquals(1L, document("referrals", uid).get("totReferred"));
        registerFrom(link);
        FirebaseAuth.getInstance().signInWithEmailAndPassword(inviter, PASSWORD);
        ReferralActivity referral = openFromHome();
        assertEquals(referral.getString(R.string.you_have_referred_friends, 2), text(referral, R.id.textreferrals));
    }
}
