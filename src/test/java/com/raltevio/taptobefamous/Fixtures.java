/*
 * Static helpers shared by the test classes. Accounts are created with numbered emails and the
 * shared PASSWORD, and documents are read straight from Firestore. Screens are started through
 * Robolectric, and the main looper is drained after each step so queued callbacks have run before
 * assertions. today() must build the date key exactly as the app does, because rank document ids
 * are a uid followed by that key.
 */
package com.raltevio.taptobefamous;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared steps of the tests: accounts, documents, screens and the main looper. */
final class Fixtures {

    static final String PASSWORD = "secret77";
    /**
     * One counter for the whole test JVM, so each newEmail() call yields a different address:
     * user1, user2 and so on.
     */
    private static final AtomicInteger accounts = new AtomicInteger();

    private Fixtures() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String newEmail() {
        return "user" + accounts.incrementAndGet() + "@mail.example";
    }

    /** Signs a new account in and returns its uid. */
    static String signUp() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(newEmail(), PASSWORD);
        // Returns the uid of the currently signed-in user, which the tests take to be the account
        // just created.
        return FirebaseAuth.getInstance().getUid();
    }

    /** Signs a new account in with a finished profile and returns its uid. */
    static String signUpWithProfile(String accountType, String keywords, String username) {
        String uid = signUp();
        // Age is fixed at 20; callers choose account type, keywords and username.
        FirebaseFirestore.getInstance().collection("users").document(uid)
                .set(new User(uid, accountType, "20", keywords, username));
        return uid;
    }

    static DocumentSnapshot document(String collection, String id) {
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult();
    }

    static String today() {
        // Must stay identical to the key RankFragment builds, or lookups of today's rank document
        // miss.
        SimpleDateFormat format = new SimpleDateFormat(HomeFragment.DATE_FORMAT_2, Locale.GERMANY);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(Timestamp.now().toDate());
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the activity asked for last. */
    static Activity next(Activity from) throws ClassNotFoundException {
        // Throws NullPointerException if the activity started nothing, because the started intent
        // is then null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String snackbar(Activity activity) {
        // Idles first so a Snackbar posted by the last callback is already in the view tree.
        idle();
        return text(activity, com.google.android.material.R.id.snackbar_text);
    }
}
