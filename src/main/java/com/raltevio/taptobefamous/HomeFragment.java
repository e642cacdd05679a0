/*
 * Runs the main tap screen. Each tap raises a daily tap counter kept in the "key" shared
 * preferences, and every 100 taps (up to 100000 taps a day) adds one to a daily total in the
 * Firestore "rank" document whose ID is the user ID plus the UTC day. onCreate runs before
 * onCreateView, restoring or resetting the counters by comparing the stored day with today's UTC
 * day and starting the read of today's total, so the view setup reads the restored values. After
 * 501 counted taps a rewarded-ad button appears; earning the reward adds 100 to the total and
 * restarts the wait. A countdown shows the time left until five seconds past UTC midnight, and
 * dialogs cover milestones, rating and an unset account.
 */
package com.raltevio.taptobefamous;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.raltevio.taptobefamous.OtherInfoActivities.ReferralActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HomeFragment extends Fragment {
    /**
     * Day key pattern. Every use sets the UTC time zone, so the formatted day changes at UTC
     * midnight. It is the suffix of rank document IDs and the value stored as previousDate.
     */
    public static final String DATE_FORMAT_2 = "dd-MMM-yyyy";
    /**
     * Time-of-day pattern, used only by setUpTimer to measure the distance to the next 00:00:05.
     */
    public static final String DATE_FORMAT_HOURS = "HH:mm:ss";

    /**
     * Taps made today. Persisted under "textvalue", restored in onCreate on the same UTC day and
     * reset to 0 on a new one.
     */
    int count;
    FirebaseAuth auth;

    Animation shake,zoom_in,zoom_out;
    ImageButton tap,share_icon_home,review_icon_home,goto_prize;
    /**
     * Today's total as held in the rank document's totalCount field. It grows by 1 per 100 taps
     * and by 100 per earned ad reward.
     */
    int nPulcini;
    TextView nPulc,counter,accountTypeHome,waitonehour,getreward, hours,minutes,seconds,watchtext,surprisetext;
    ImageView pulcImg,watchimage;
    /**
     * stepCount counts taps since the last +1 to the total and runs 0..100. waitCount counts taps
     * toward unlocking the ad button and stays at 501 once reached, until an ad resets it to 0.
     */
    int stepCount, waitCount;
    String accountType="";
    String userid="";
    RewardedAd rewardedAd;
    /**
     * easyDate is today's UTC day string, refreshed on each tap. checkDate and currentDateToCheck
     * are used in onCreate to decide whether the stored counters belong to today.
     */
    String accountUser="", keywords="", easyDate="", checkDate="", currentDateToCheck ="";

    private InterstitialAd mInterstitialAd;

    /**
     * myDialog shows milestones, myDialog2 the unset-account notice, and myDialog3 the rating
     * prompt. Each is reused by resetting its content view every time it opens.
     */
    Dialog myDialog,myDialog2,myDialog3;

    //notification
    private NotificationManagerCompat notificationManager;
    /**
     * userid + easyDate, the ID of today's rank document. Recomputed on every tap and on every
     * prize click.
     */
    String documentid="";

    private FirebaseFirestore db;
    /**
     * Kept as a field so onDestroyView can cancel it.
     */
    CountDownTimer countDownTimer;


    /**
     * Inflates the layout, preloads a rewarded ad, wires the click handlers, sets the ad-button
     * state from waitCount and starts the midnight countdown. waitCount, count and nPulcini
     * already hold what onCreate restored.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Ottiene il layout per questo Fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Ottiene il widget del layout tramite ID
        //set references
        nPulc = view.findViewById(R.id.nPulc);
        counter =  view.findViewById(R.id.counter);
        tap = view.findViewById(R.id.buttonTap);
        pulcImg = view.findViewById(R.id.pulcImg);
        accountTypeHome = view.findViewById(R.id.accountTypeHome);
        notificationManager = NotificationManagerCompat.from(getContext());
        getreward = view.findViewById(R.id.getreward);
        waitonehour = view.findViewById(R.id.waitonehour);
        watchtext = view.findViewById(R.id.watchtext);
        watchimage = view.findViewById(R.id.watchimage);
        share_icon_home = view.findViewById(R.id.share_icon_home);
        review_icon_home = view.findViewById(R.id.review_icon_home);
        goto_prize = view.findViewById((R.id.goto_prize));

        hours =  view.findViewById(R.id.hours);
        minutes =  view.findViewById(R.id.minutes);
        seconds =  view.findViewById(R.id.seconds);
        surprisetext = view.findViewById(R.id.surprisetext);

        // Preloads a rewarded ad so that displayAd can show one. Both load callbacks do nothing
        // beyond the default.
        rewardedAd = new RewardedAd(getContext(),
                "ca-app-pub-0000000000000000/0000000000");
        rewardedAd.loadAd(new AdRequest.Builder().build(),
                new RewardedAdLoadCallback(){
                    @Override
                    public void onRewardedAdLoaded() {
                        // Code to be executed when the ad finishes loading.
                        super.onRewardedAdLoaded();
                    }
                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.

                    }
                });

        // This button is only visible once waitCount has passed 500. See the tap handler below.
        getreward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayAd();

            }
        });

        share_icon_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ReferralActivity.class);
                startActivity(intent);
            }
        });

        review_icon_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewPopup();

            }
        });

        // Recomputes today's document ID at click time, so a session that crosses UTC midnight
        // passes the new day's ID. The total shown in nPulc, which onResume may have refreshed,
        // goes along with it.
        goto_prize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Timestamp timeStamp = Timestamp.now();
                SimpleDateFormat myDateFormat = new SimpleDateFormat(DATE_FORMAT_2, Locale.GERMANY);
                myDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                easyDate = myDateFormat.format(timeStamp.toDate());
                documentid = userid + easyDate;

                Intent intent = new Intent(getContext(), PrizeActivity.class);
                intent.putExtra("documentId",documentid);
                intent.putExtra("nPulc",nPulc.getText());

                startActivity(intent);

            }
        });


        // reward disponibile dopo 500 tap
        if(waitCount<=500) {
            // Restores the ad-button state from the persisted waitCount. For example, 501 saved
            // earlier today shows the button, and anything from 0 to 500 shows the wait message
            // instead.
            waitonehour.setVisibility(View.VISIBLE);
            getreward.setVisibility(View.GONE);
            watchtext.setVisibility(View.GONE);
            watchimage.setVisibility(View.GONE);
        } if(waitCount==501) {
            getreward.setVisibility(View.VISIBLE);
            watchtext.setVisibility(View.VISIBLE);
            watchimage.setVisibility(View.VISIBLE);
            waitonehour.setVisibility(View.GONE);
        }

        // Also fetched in onCreate. The tap handler and onResume rely on userid and db being set.
        auth = FirebaseAuth.getInstance();
        userid = auth.getUid();

        db = FirebaseFirestore.getInstance();

        // Shows the total known right now. The Firestore read started in onCreate may replace it
        // once it completes.
        nPulc.setText(String.valueOf(nPulcini));

        myDialog = new Dialog(getContext());

        myDialog2 = new Dialog(getContext());
        myDialog3 = new Dialog(getContext());

        // *** TIMER ORARIO DI MEZZANOTTE

        setUpTimer();

        // Handles each tap: updates counters, persists them, writes to the rank, checks milestones
        // and adds to the total every 100 taps.
        tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // accountTypeHome gets its text from the users document read in onCreate. While it
                // reads "Not set", taps only open the notice dialog and nothing is counted.
                if(accountTypeHome.getText().toString().equals("Not set")){
                    setAccountPopup();
                } else {

                        count++;
                        stepCount++;

                        // waitCount rises only while the ad button is hidden and 501 is not yet
                        // reached. For example, at 500 the next tap makes it 501, shows the button
                        // below, and leaves it frozen until an ad resets it to 0.
                        if(getreward.getVisibility()==View.GONE && waitCount !=501) {
                            waitCount++;
                        }

                        if (waitCount>500) {
                            getreward.setVisibility(View.VISIBLE);
                            waitonehour.setVisibility(View.GONE);

                                watchtext.setVisibility(View.VISIBLE);
                                watchimage.setVisibility(View.VISIBLE);

                        }

                        counter.setText(String.valueOf(count));
                        // Saves after every tap so the counters survive the fragment being
                        // recreated later the same UTC day.
                        saveData();

                        //animazione pulcino
                        shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                        tap.startAnimation(shake);

                        // Refreshes the day each tap so rank writes and updates go to the current
                        // UTC day's document.
                        Timestamp timeStamp = Timestamp.now();
                        SimpleDateFormat myDateFormat = new SimpleDateFormat(DATE_FORMAT_2, Locale.GERMANY);
                        myDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        easyDate = myDateFormat.format(timeStamp.toDate());
                        documentid = userid + easyDate;

                        //rank aggiorno su rank
                        if (count == 1 && nPulcini == 0) {
                            // On the first tap of a day with no total yet, this reads the user's
                            // profile and creates today's rank document with the count, which is 1
                            // here. set replaces any existing document, and the profile must
                            // contain accountUsername, accountType and keywords.
                            DocumentReference docRef = db.collection("users").document(userid);
                            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful()) {
                                        DocumentSnapshot document = task.getResult();
                                        if (document.exists()) {
                                            // recupero dati dell'utente
                                            accountUser = document.get("accountUsername").toString();
                                            accountType = document.get("accountType").toString();
                                            keywords = document.get("keywords").toString();

                                            Rank rank = new Rank(userid, accountUser, accountType, count, easyDate, keywords);
                                            db.collection("rank").document(documentid)
                                                    .set(rank);
                                        }
                                    }
                                }
                            });
                        }

                        //rank aggiorno su rank con i pulcini già presenti
                        if (count == 1 && nPulcini > 0) {
                            // First tap while a total already exists, for example because the
                            // counters were reset but today's rank still held 3. The document is
                            // written again with that total of 3, so it is kept.
                            DocumentReference docRef = db.collection("users").document(userid);
                            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                    if (task.isSuccessful()) {
                                        DocumentSnapshot document = task.getResult();
                                        if (document.exists()) {
                                            // recupero dati dell'utente
                                            accountUser = document.get("accountUsername").toString();
                                            accountType = document.get("accountType").toString();
                                            keywords = document.get("keywords").toString();

                                            Rank rank = new Rank(userid, accountUser, accountType, nPulcini, easyDate, keywords);
                                            //metto il nuovo rank
                                            db.collection("rank").document(documentid)
                                                    .set(rank);
                                        }
                                    }
                                }
                            });
                        }
                        // popup notifica se si raggiunge un traguardo
                        if (count == 200) {
                            // Milestone dialogs. count only rises during a day and is reset on a
                            // new one, so each milestone dialog appears at most once per day.
                            yourFirstPopup(200);
                        }
                        if (count == 700) {
                            yourFirstPopup(700);
                        }
                        if (count == 1500) {
                            yourFirstPopup(1500);
                        }
                        if (count == 2500) {
                            yourFirstPopup(2500);
                        }
                        if (count == 3500) {
                            yourFirstPopup(3500);
                        }
                        if (count == 4500) {
                            yourFirstPopup(4500);
                        }

                    // Past 100000 taps in a day, each tap shows a toast and the total stops
                    // growing. count still rises and is saved.
                    if (count > 100000) {
                        Toast.makeText(getContext(),getString(R.string.try_later_ad),Toast.LENGTH_SHORT).show();
                    } else {

                        // mostra ogni 100 click un incremento di pulcini
                        if (stepCount > 99) {

                            // stepCount passes 99 on the 100th tap since the last increment. For
                            // example, at stepCount 100 the total goes from 7 to 8, is shown and
                            // animated, and stepCount returns to 0.
                            final DocumentReference sfDocRef = db.collection("rank").document(auth.getUid() + easyDate);
                            nPulcini++;
                            nPulc.setText(String.valueOf(nPulcini));
                            //animazione pulcino aggiornamento
                            zoom_in = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                            pulcImg.startAnimation(zoom_in);

                            // update only changes an existing document, so it relies on the rank
                            // document created on the first tap. Both listeners are empty, so the
                            // result of the write is not acted on.
                            sfDocRef.update("totalCount", nPulcini)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                        }
                                    });

                            stepCount = 0;

                        }
                    }
            }
        }
    });

        // Shows the tap count restored in onCreate.
        counter.setText(String.valueOf(count));
        return view;

    }
    /**
     * Starts a countdown to the next 00:00:05 UTC and shows it as hours, minutes and seconds.
     */
    private void setUpTimer(){
        // *** TIMER ORARIO DI MEZZANOTTE
        Date timeMidnight = null;
        Date currentTime =null;
        Date timeFiveSeconds = null;
        String currentString = null;
        long diffMs = 0;

        // Parses in the default time zone. Both times go through this same formatter, so only
        // their difference in time of day matters.
        SimpleDateFormat simpleDate =  new SimpleDateFormat(DATE_FORMAT_HOURS,Locale.GERMANY);

        Timestamp timestamp = Timestamp.now();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_HOURS, Locale.GERMANY);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Current time of day in UTC as text, for example "10:00:00".
        currentString = sdf.format(timestamp.toDate());

        try {
            currentTime = simpleDate.parse(currentString);
            timeFiveSeconds = simpleDate.parse("00:00:05");

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // This is positive only during the first five seconds after UTC midnight, when the wait is
        // just the few seconds left until 00:00:05.
        diffMs = timeFiveSeconds.getTime() - currentTime.getTime();

        if(diffMs<=0) {
            long diffMs2 = 0;
            Date midnightTomorrow = null;
            try {
                // Lenient parsing accepts "24:00:00" as midnight of the following day, 24 hours
                // after "00:00:00". At 10:00:00 UTC, diffMs2 is 14 hours and the total wait is 14h
                // 0m 5s.
                midnightTomorrow = simpleDate.parse("24:00:00");
                timeMidnight = simpleDate.parse("00:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            diffMs2 = midnightTomorrow.getTime() - currentTime.getTime();
            diffMs = diffMs2 + (timeFiveSeconds.getTime() - timeMidnight.getTime());
        }
        // Ticks once per second until the computed instant.
        countDownTimer = new CountDownTimer(diffMs,1000) {

            public void onTick(long millisUntilFinished) {

                // For example, 50405 seconds left shows 14, 00 and 05. The % 86400 keeps the hours
                // under 24.
                long secondsLeft = millisUntilFinished / 1000;

                if(secondsLeft>=0) {
                    // Used for formatting digit to be in 2 digits only
                    hours.setText(String.format(Locale.getDefault(), "%02d", (secondsLeft % 86400) / 3600));
                    minutes.setText(String.format(Locale.getDefault(), "%02d", ((secondsLeft % 86400) % 3600) / 60));
                    seconds.setText(String.format(Locale.getDefault(), "%02d", ((secondsLeft % 86400) % 3600) % 60));

                }
            }

            // Shows zeros when the countdown ends. No new countdown is started for the following
            // day.
            public void onFinish() {
                hours.setText("00");
                minutes.setText("00");
                seconds.setText("00");
                countDownTimer.cancel();
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks from writing to the views of a destroyed layout.
        countDownTimer.cancel();
    }

    /**
     * Each time the screen returns, this refreshes the shown total and the visibility of the prize
     * button from Firestore.
     */
    @Override
    public void onResume() {
        super.onResume();

        // richiamo il numero di pulcini totali dal rank
        DocumentReference docRef = db.collection("rank").document(userid+easyDate);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        String totalCountText = document.get("totalCount").toString();

                        nPulc.setText(totalCountText);

                    }
                }
            }
        });

        //*** check per PRIZE FRAGMENT
        DocumentReference docRef2 = db.collection("settings").document("showprize");
        docRef2.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {

                        String isVisible = document.get("isVisible").toString();
                        // Any value other than "true" hides the button and its text. If the
                        // document is missing or the read fails, they keep their layout
                        // visibility.
                        if(!isVisible.equals("true")){
                            goto_prize.setVisibility(View.INVISIBLE);
                            surprisetext.setVisibility(View.INVISIBLE);
                        }

                    }
                }
            }
        });


    }

    /**
     * Restores or resets the day's counters before the view exists, starts reading today's total
     * and the account type, and records today's date in preferences.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        auth = FirebaseAuth.getInstance();
        userid = auth.getUid();

        db = FirebaseFirestore.getInstance();

        // Start from zero. The same-day branch below overwrites these with the saved values.
        count=0;
        waitCount=0;

        Timestamp timeStamp = Timestamp.now();
        SimpleDateFormat myDateFormat = new SimpleDateFormat(DATE_FORMAT_2, Locale.GERMANY);
        myDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        easyDate = myDateFormat.format(timeStamp.toDate());

        //prendo il valore di pulcini della giornata dal rank se esiste
        DocumentReference docRef2 = db.collection("rank").document(auth.getUid()+easyDate);
        docRef2.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {

                        nPulcini = Integer.valueOf(document.get("totalCount").toString());
                        nPulc.setText(String.valueOf(nPulcini));

                    } else {
                        //il rank non esiste ancora
                        nPulcini = 0;
                        nPulc.setText(String.valueOf(nPulcini));
                    }
                }
            }
        });

        //SHARED PREFERENCES

        SharedPreferences preferences = getActivity().getSharedPreferences("key",
                Context.MODE_PRIVATE);

        // The "key" preferences hold textvalue (taps), stepCount, waitCount, previousDate and
        // firstRun.
        SharedPreferences.Editor editor = preferences.edit();

        // On the very first run there are no counters to restore, so only today's day is stored as
        // previousDate.
        if(preferences.getBoolean("firstRun", true)) {

            editor.putBoolean("firstRun", false);

            SimpleDateFormat dateFormat2 = new SimpleDateFormat(DATE_FORMAT_2,Locale.GERMANY);
            dateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar cal = Calendar.getInstance();
            cal.setTime(timeStamp.toDate());
            checkDate = dateFormat2.format(cal.getTime());

            editor.putString("previousDate", checkDate);
            editor.apply();

        } else {
            SharedPreferences preferences2 = getActivity().getSharedPreferences("key",
                    Context.MODE_PRIVATE);
            if (preferences2.getString("textvalue", "") != null) {
                // The day the saved counters belong to. "0" is the default when none was stored.
                checkDate = preferences2.getString("previousDate", "0");
            }

            SimpleDateFormat dateFormat2 = new SimpleDateFormat(DATE_FORMAT_2,Locale.GERMANY);
            dateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(timeStamp.toDate());
            currentDateToCheck = dateFormat2.format(cal2.getTime());

            // Same UTC day: restore taps, steps and wait from preferences. loadData reads count
            // again together with the other two counters.
            if(checkDate.equals(currentDateToCheck)) {
                if (preferences2.getString("textvalue", "") != null) {
                    count = Integer.valueOf(preferences2.getString("textvalue", "0"));
                    loadData();
                }

            } else {

            // New day: counters restart from zero. waitCount is already 0 from above and is saved
            // as such.
            count=0;
            stepCount=0;
            nPulcini=0;

                SharedPreferences.Editor editor2 = preferences2.edit();

                editor2.putString("textvalue", String.valueOf(count));
                editor2.putString("stepCount", String.valueOf(stepCount));
                editor2.putString("waitCount", String.valueOf(waitCount));
                // Records the new day so later starts today take the restore branch.
                editor2.putString("previousDate", currentDateToCheck);
                editor2.apply();

                // A second preferences file, "shared preferences", is emptied on each new day.
                SharedPreferences preferencesToClear = getContext().getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
                preferencesToClear.edit().clear().apply();

            }
        }

        SimpleDateFormat dateFormat4 = new SimpleDateFormat(DATE_FORMAT_2,Locale.GERMANY);
        dateFormat4.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar cal4 = Calendar.getInstance();
        cal4.setTime(timeStamp.toDate());
        // checkDate ends up as today's day whichever branch ran above.
        checkDate = dateFormat4.format(cal4.getTime());


        // Reads the account type for the label that gates tapping. On failure the label keeps its
        // layout text and the error is logged.
        DocumentReference docRef = db.collection("users").document(userid);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {

                        accountType = document.get("accountType").toString();
                        accountTypeHome.setText(accountType);

                    }
                } else {
                    Log.v("get failed with ", task.getException().toString());
                }
            }
        });

    }

    /**
     * Persists the three counters as strings in the "key" preferences. apply writes them
     * asynchronously.
     */
    private void saveData() {
        SharedPreferences preferences = getActivity().getSharedPreferences("key",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("textvalue", String.valueOf(count));
        editor.putString("stepCount", String.valueOf(stepCount));
        editor.putString("waitCount", String.valueOf(waitCount));
        editor.apply();

    }

    /**
     * Reads the three counters back, each defaulting to "0" when missing.
     */
    private void loadData() {
        SharedPreferences preferences = getActivity().getSharedPreferences("key",
                Context.MODE_PRIVATE);
        if(preferences.getString("textvalue","")!=null){
            count = Integer.valueOf(preferences.getString("textvalue", "0"));
            stepCount = Integer.valueOf(preferences.getString("stepCount", "0"));
            waitCount = Integer.valueOf(preferences.getString("waitCount", "0"));
        }
    }

    //popup con quantità tifosi raggiunta
    private void yourFirstPopup(int goal) {

        // Shows the milestone dialog for the given goal. The close button dismisses it.
        myDialog.setContentView(R.layout.popup_traguardo);

        TextView close =  myDialog.findViewById(R.id.popup_close);
        TextView reached =  myDialog.findViewById(R.id.reached);

        // Inserts the goal into the reached_popup format string.
        reached.setText(getResources().getString(R.string.reached_popup, goal));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });

        // A transparent window background lets the popup layout's own shape show.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();

    }

    //popup per la recensione
    private void reviewPopup(){
        // Rating prompt: one button opens the store page and closes the dialog, and the other only
        // closes it.
        myDialog3.setContentView(R.layout.rate_us_popup);
        TextView popupNo = myDialog3.findViewById(R.id.popup_no);
        TextView popupReview = myDialog3.findViewById(R.id.popup_review);

        popupReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateapp();

                myDialog3.dismiss();
            }
        });

        popupNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog3.dismiss();
            }
        });

        myDialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog3.show();
    }

    /**
     * Opens this app's page in the store app by package name, or falls back to the store's web
     * page through a browser.
     */
    private void rateapp() {
        String appId = getActivity().getPackageName();
        try {
            // Throws ActivityNotFoundException when no app handles market: URIs, which triggers
            // the web fallback.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            // if GP not present on device, open web browser
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }

    }

    //non è possibile cliccare il pulcino se non hai impostato popup nome/id istagram account
    private void setAccountPopup(){
        // Tells the user the account must be set first. The OK button only dismisses it.
        myDialog2.setContentView(R.layout.popup_toset);
        TextView ok = myDialog2.findViewById(R.id.popup_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog2.dismiss();
            }
        });

        myDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog2.show();
    }

    /**
     * Shows the preloaded rewarded ad and handles the reward, a failure to show, and closing.
     */
    public void displayAd(){

        rewardedAd.show(getActivity(), new RewardedAdCallback() {
            @Override
            public void onUserEarnedReward(RewardItem reward) {

                // Hides the ad button and shows the wait message again, so another 501 counted
                // taps are needed.
                getreward.setVisibility(View.GONE);
                waitonehour.setVisibility(View.VISIBLE);
                watchtext.setVisibility(View.GONE);
                watchimage.setVisibility(View.GONE);


                final DocumentReference sfDocRef = db.collection("rank").document(auth.getUid()+easyDate);
                // The reward adds 100 to the total. For example, 8 becomes 108, which is saved to
                // today's rank document with the same ignored result as per-tap updates.
                nPulcini+=100;
                nPulc.setText(String.valueOf(nPulcini));
                //animazione pulcino aggiornamento
                zoom_in = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                pulcImg.startAnimation(zoom_in);
                // Restarting the wait and saving it keeps the button hidden after the fragment is
                // recreated.
                waitCount=0;
                saveData();
                sfDocRef.update("totalCount", nPulcini)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                            }
                        });

            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {

                // On a failure to show, the user is told to try later. waitCount is unchanged, so
                // the button stays available.
                Toast.makeText(getContext(),getString(R.string.try_later_ad),Toast.LENGTH_SHORT).show();
                saveData();

            }

            @Override
            public void onRewardedAdClosed() {
                // Runs whenever the ad closes, rewarded or not, and also resets the wait to 0.
                // Closing without the reward therefore still costs the unlock.
                getreward.setVisibility(View.GONE);
                waitonehour.setVisibility(View.VISIBLE);

                    watchtext.setVisibility(View.GONE);
                    watchimage.setVisibility(View.GONE);

                zoom_in = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
                pulcImg.startAnimation(zoom_in);
                waitCount = 0;
                saveData();
                // A RewardedAd object can be shown only once, so a new one is created and loaded
                // for the next unlock.
                rewardedAd = new RewardedAd(getContext(),
                        "ca-app-pub-0000000000000000/0000000000");
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        // Ad successfully loaded.
                        super.onRewardedAdLoaded();
                    }
                };
                rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
            }
        });
    }


}
