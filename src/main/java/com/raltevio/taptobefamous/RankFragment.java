/*
 * Builds today's leaderboard. It formats the current time in UTC as a date key and queries the
 * rank collection for documents with that easyDate, ordered by totalCount from high to low. It
 * then hands the results, mapped to Rank objects, to RecyclerViewAdapter. The list stays without
 * an adapter until the query finishes.
 */
package com.raltevio.taptobefamous;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The daily rank: today's rank documents, most fans first, shown through RecyclerViewAdapter.
 */
public class RankFragment extends Fragment {

    RecyclerView rankList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rank, container, false);
        rankList = rootView.findViewById(R.id.rank_list);
        rankList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Same pattern constant, locale and UTC zone as Fixtures.today(). The key therefore
        // matches the easyDate stored for the same UTC day, whatever the device's own zone.
        SimpleDateFormat myDateFormat = new SimpleDateFormat(HomeFragment.DATE_FORMAT_2, Locale.GERMANY);
        myDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String easyDate = myDateFormat.format(Timestamp.now().toDate());

        FirebaseFirestore.getInstance().collection("rank")
                .whereEqualTo("easyDate", easyDate)
                .orderBy("totalCount", Query.Direction.DESCENDING)
                .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // getContext() is null once the fragment is detached, e.g. after switching tabs
                // before the query returns. A failed query also leaves the list without an
                // adapter.
                if (task.isSuccessful() && getContext() != null) {
                    rankList.setAdapter(new RecyclerViewAdapter(getContext(), task.getResult().toObjects(Rank.class)));
                }
            }
        });
        return rootView;
    }
}
