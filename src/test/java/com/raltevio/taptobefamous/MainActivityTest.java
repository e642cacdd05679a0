/*
 * Robolectric tests for MainActivity's tabs and for the rank and user fragments it hosts. Rank
 * documents are written straight to Firestore, the rank tab is opened, and the RecyclerView is
 * laid out by hand so its rows exist to click. The tests expect the list to hold only today's
 * documents in falling totalCount order. Egg taps must add fifty fans to the signed-in user's
 * document and open the listed account, and the user tab must show the profile and pass it to
 * ModifyInfoActivity.
 */
package com.raltevio.taptobefamous;

import static com.raltevio.taptobefamous.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raltevio.taptobefamous.OtherInfoActivities.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Class of the fragment now in the container; throws NullPointerException when none is
     * attached.
     */
    private static Class<?> shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass();
    }

    static void openTab(MainActivity main, int item) {
        main.findViewById(item).performClick();
        // Tab clicks commit asynchronously, so pending transactions are run here before the shown
        // fragment is checked.
        main.getSupportFragmentManager().executePendingTransactions();
        idle();
    }

    @Test
    public void mainScreenSwitchesTabsAndOpensInfo() throws Exception {
        signUpWithProfile("Instagram", "Fun", "erin");
        MainActivity main = start(MainActivity.class, new Intent());
        assertEquals(HomeFragment.class, shown(main));
        openTab(main, R.id.nav_rank);
        assertEquals(RankFragment.class, shown(main));
        openTab(main, R.id.nav_user);
        assertEquals(UserFragment.class, shown(main));
        openTab(main, R.id.nav_home);
        assertEquals(HomeFragment.class, shown(main));

        main.findViewById(R.id.info_button).performClick();
        assertTrue(next(main) instanceof InfoActivity);
    }

    /**
     * Writes a rank row for username on the given date, using the name for the document id prefix
     * and for the first two Rank values; keywords are fixed.
     */
    private static void rank(String username, String accountType, int fans, String date) {
        FirebaseFirestore.getInstance().collection("rank").document(username + date)
                .set(new Rank(username, username, accountType, fans, date, "Fun,Art"));
    }

    @Test
    public void dailyRankListsTodaysFansHighestFirstAndEggsGiveFifty() {
        String uid = signUpWithProfile("TikTok", "Fun", "finn");
        FirebaseFirestore.getInstance().collection("rank").document(uid + today())
                .set(new Rank(uid, "finn", "TikTok", 7, today(), "Fun"));
        rank("gus", "Instagram", 5, today());
        rank("hana", "Twitch", 30, today());
        // Dated another day, so it must be absent from the list despite the highest count.
        rank("ivo", "Twitter", 900, "01-Jan-2020");

        MainActivity main = start(MainActivity.class, new Intent());
        openTab(main, R.id.nav_rank);
        RecyclerView list = main.findViewById(R.id.rank_list);
        List<String> names = new ArrayList<>();
        // Reads the adapter's mData field directly: the list RankFragment handed over.
        List<Rank> ranks = ((RecyclerViewAdapter) list.getAdapter()).mData;
        for (int i = 0; i < ranks.size(); i++) {
            assertEquals(today(), ranks.get(i).getEasyDate());
            // Every row must carry today's key and have no more fans than the row above it.
            assertTrue(i == 0 || ranks.get(i - 1).getTotalCount() >= ranks.get(i).getTotalCount());
            names.add(ranks.get(i).getAccountUsername());
        }
        // With counts 30, 7 and 5, the order must be hana, finn, gus.
        assertTrue(names.indexOf("hana") < names.indexOf("finn") && names.indexOf("finn") < names.indexOf("gus"));

        View gus = row(list, names.indexOf("gus"));
        gus.findViewById(R.id.eggtap).performClick();
        idle();
        // The egg on gus's row adds 50 to the signed-in user's 7 fans, giving 57, and opens gus's
        // profile address over http. The account name on the same row opens it over https.
        assertEquals(57L, document("rank", uid + today()).get("totalCount"));
        assertEquals("http://instagram.com/gus", shadowOf(main).getNextStartedActivity().getDataString());

        gus.findViewById(R.id.account_rank).performClick();
        assertEquals("https://instagram.com/gus", shadowOf(main).getNextStartedActivity().getDataString());
    }

    private static View row(RecyclerView list, int position) {
        // Robolectric runs no layout pass here. Measuring and laying out at 320 by 4000 pixels
        // creates views for the few test rows, so findViewByPosition returns a row instead of
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 4000);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void eggsOnADayWithoutRankCreateItAtFiftyThenAddUp() {
        String uid = signUpWithProfile("Twitch", "Fun", "jan");
        rank("kai", "Twitch", 10, today());
        rank("lea", "Twitch", 20, today());
        MainActivity main = start(MainActivity.class, new Intent());
        openTab(main, R.id.nav_rank);
        RecyclerView list = main.findViewById(R.id.rank_list);

        // With no rank document for today, the first egg must create it at 50 and the second must
        // add 50, giving 100.
        for (int position = 0; position < 2; position++) {
            row(list, position).findViewById(R.id.eggtap).performClick();
            idle();
        }
        assertEquals(100L, document("rank", uid + today()).get("totalCount"));
    }

    @Test
    public void profileShowsTheAccountAndHandsItToTheEditor() {
        signUpWithProfile("Twitch", "Gaming,Music", "gina");
        MainActivity main = start(MainActivity.class, new Intent());
        openTab(main, R.id.nav_user);

        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getEmail(), text(main, R.id.youremail));
        assertEquals("Twitch", text(main, R.id.accountTypeFragment));
        assertEquals("gina", text(main, R.id.accountUsernameFragment));
        assertEquals("Gaming,Music", text(main, R.id.keywordsFragment));

        // The editor must receive the shown values in the accountType, accountUser and keywords
        // extras.
        main.findViewById(R.id.goToChanges).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ModifyInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Twitch", edit.getStringExtra("accountType"));
        assertEquals("gina", edit.getStringExtra("accountUser"));
        assertEquals("Gaming,Music", edit.getStringExtra("keywords"));

        // The username changes in Firestore. Detaching and reattaching the fragment then rebuilds
        // its view, which must show the new value.
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                .update("accountUsername", "gina2");
        Fragment profile = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        main.getSupportFragmentManager().beginTransaction().detach(profile).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(profile).commitNow();
        idle();
        assertEquals("gina2", text(main, R.id.accountUsernameFragment));
    }
}
