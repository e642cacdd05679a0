/*
 * Robolectric tests for ModifyInfoActivity. The screen is opened for a signed-up account, with the
 * profile's current values passed as extras. edit() types a username, checks keyword chips and
 * presses confirm. A valid edit must store the new account type, username and keywords while
 * keeping age, then finish. An empty username or four keywords must be refused, and discard must
 * close the screen without writing.
 */
package com.raltevio.taptobefamous;

import static com.raltevio.taptobefamous.Fixtures.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyInfoActivityTest {

    private String uid;
    private ModifyInfoActivity activity;

    @Before
    public void openEditor() {
        uid = signUpWithProfile("Instagram", "Fun", "olda");
        activity = start(ModifyInfoActivity.class, new Intent()
                .putExtra("accountType", "Instagram").putExtra("keywords", "Fun").putExtra("accountUser", "olda"));
    }

    private void edit(String username, String... keywords) {
        ((EditText) activity.findViewById(R.id.modifyAccountName)).setText(username);
        // Reuses the chip helper from FirstsetupActivityTest on this screen's keyword group.
        FirstsetupActivityTest.check(activity.getWindow().getDecorView(), R.id.chipGroupKeysModify, keywords);
        activity.findViewById(R.id.confirmChanges).performClick();
        idle();
    }

    @Test
    public void confirmStoresTheNewProfile() {
        // The platform is picked before edit, so the stored type changes from the Instagram passed
        // in the extras.
        activity.findViewById(R.id.buttonTikModify).performClick();
        edit("nova", "Music", "Others");

        DocumentSnapshot user = document("users", uid);
        assertEquals("TikTok", user.get("accountType"));
        assertEquals("nova", user.get("accountUsername"));
        assertEquals("Music,Others", user.get("keywords"));
        assertEquals("20", user.get("age"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyUsernameAndFourKeywordsAreRefusedAndDiscardWritesNothing() {
        // No keywords are passed; only the empty-username error is checked here.
        edit("");
        assertEquals(activity.getString(R.string.have_choose_new_user),
                ((EditText) activity.findViewById(R.id.modifyAccountName)).getError().toString());
        edit("nova", "Animal", "Food&Drink", "Fashion", "Art");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maxthree).getVisibility());
        assertFalse(activity.isFinishing());

        // Discard must finish the screen while the stored username and keywords remain the
        // starting ones.
        activity.findViewById(R.id.discardChanges).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals("olda", document("users", uid).get("accountUsername"));
        assertEquals("Fun", document("users", uid).get("keywords"));
    }
}
