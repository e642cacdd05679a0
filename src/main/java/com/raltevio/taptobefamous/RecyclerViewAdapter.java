/*
 * Binds a list of Rank entries to rows that show a username, a tap count, an account type in its
 * colour and up to three keywords, and lets the signed-in user tap each row once per day. Creating
 * a holder also reads the user's own rank document for the current UTC day into count, or sets
 * notCreated when that document is missing. A tap creates the document if needed, adds 50 to count
 * and writes it back, records the row's username plus day in clickedPositions, saves that map to
 * shared preferences and opens the account in its app or browser. Binding reloads the map, so
 * tapped rows stay marked across restarts.
 */
package com.raltevio.taptobefamous;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

    Context mContext;
    /**
     * Rows in display order; each position indexes straight into this list, and getItemCount
     * returns its size.
     */
    List<Rank> mData;
    Animation shake;
    final String DATE_FORMAT_2 = "dd-MMM-yyyy";
    final String IG_URL = "http://instagram.com/";
    final String TK_URL = "http://tiktok.com/@";
    final String YT_URL = "https://youtube.com/user/";
    final String TW_URL = "https://twitter.com/";
    /**
     * Running total for the current user's rank document. It is loaded asynchronously in
     * onCreateViewHolder and raised by 50 in giveTaps before being written back; it starts at 0
     * and keeps its earlier value until a read completes.
     */
    Integer count = 0;
    String userid = "";
    /**
     * Current UTC day in DATE_FORMAT_2 with German month names, refreshed each time a holder is
     * created; appending it to user ids and usernames gives keys that hold for one day.
     */
    String easyDate = "";
    /**
     * Username of the account last opened; both click handlers overwrite it on each click.
     */
    String url = "";
    /**
     * True once the read finds no rank document for today. The next tap then tries to create the
     * document, and the flag is cleared only if creation goes ahead.
     */
    boolean notCreated = false;
    /**
     * Position of the last row tapped in this adapter instance; a bound row at this position shows
     * the fifty button instead of the tap button.
     */
    public Integer clickedPosition = null;
    /**
     * Maps tapped usernames plus day to 1. It is null until loadData first runs in
     * onBindViewHolder, and each loadData call replaces it wholesale.
     */
    Map<String, Integer> clickedPositions;

    public RecyclerViewAdapter(Context mContext, List<Rank> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The time is formatted in UTC, so the day key is the same whatever the device's time
        // zone.
        Timestamp ts = Timestamp.now();

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_2, Locale.GERMANY);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        easyDate = sdf.format(ts.toDate());

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        userid = firebaseAuth.getUid();


        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

        // The document id is the uid followed by the day, so each user has one rank document per
        // day. The read completes later, so count and notCreated are not yet set when this method
        // returns.
        firebaseFirestore.collection("rank").document(firebaseAuth.getUid() + easyDate).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot documentSnapshot = task.getResult();

                    if (documentSnapshot.exists()) {
                        // totalCount is parsed from its string form, so a stored integer of either
                        // width works; if the field is missing, toString throws a
                        // NullPointerException.
                        count = Integer.valueOf(documentSnapshot.get("totalCount").toString());
                    } else {
                        notCreated = true;
                    }
                }
            }
        });


        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.rank_row, parent, false);
        MyViewHolder rankViewHolder = new MyViewHolder(view);

        Animation startLike = AnimationUtils.loadAnimation(mContext, R.anim.endless);

        rankViewHolder.eggtap.setAnimation(startLike);
        startLike.setRepeatMode(Animation.INFINITE);
        startLike.setRepeatCount(Animation.INFINITE);


        return rankViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type. RecyclerView then never reuses
        // a holder from another position, so onCreateViewHolder, with its Firestore read, runs
        // once for each row.
        return position;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.account_rank.setText(mData.get(position).getAccountUsername());
        int initTotal = mData.get(position).getTotalCount();
        String strTotal;
        // Counts above 9999 are shown in whole thousands using integer division: 12345 becomes
        // "12k", while 9999 is shown as it is.
        if (initTotal > 9999) {
            strTotal = String.valueOf((initTotal / 1000)) + "k";
        } else {
            strTotal = String.valueOf(initTotal);
        }
        holder.count_rank.setText(strTotal);
        holder.accountType_rank.setText(String.valueOf(mData.get(position).getAccountType()));

        // The colour is chosen by account type; any type other than these three, Twitter included,
        // falls through to the last colour.
        if (mData.get(position).getAccountType().equals("Instagram")) {
            holder.accountType_rank.setTextColor(Color.parseColor("#ff9b83"));
        } else if (mData.get(position).getAccountType().equals("TikTok")) {
            holder.accountType_rank.setTextColor(Color.parseColor("#ffcf5b"));
        } else if (mData.get(position).getAccountType().equals("Twitch")) {
            holder.accountType_rank.setTextColor(Color.parseColor("#8A2BE2"));
        } else {
            holder.accountType_rank.setTextColor(Color.parseColor("#7fbcfc"));
        }

        // The persisted map is reloaded on every bind, so marks saved by earlier taps or sessions
        // appear.
        loadData();
        System.out.println(clickedPositions);

        Animation startLike = AnimationUtils.loadAnimation(mContext, R.anim.endless);


        holder.eggtap.setAnimation(startLike);
        startLike.setRepeatMode(Animation.INFINITE);
        startLike.setRepeatCount(Animation.INFINITE);

        // clickedPosition is an Integer, so the null check must come before the comparison, which
        // unboxes it.
        if (clickedPosition != null && clickedPosition == position) {
            holder.eggtap.setVisibility(View.GONE);
            holder.fifty.setVisibility(View.VISIBLE);
        }

        // The key is the username plus today's day. Marks from earlier days no longer match, so
        // those rows offer the tap button again.
        if (clickedPositions.containsKey(mData.get(position).getAccountUsername() + easyDate)) {
            shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
            holder.eggtap.startAnimation(shake); // starts animation
            holder.eggtap.setVisibility(View.GONE);
            holder.fifty.setVisibility(View.VISIBLE);
        }

        holder.eggtap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

                //Create document Rank
                if (notCreated) {
                    DocumentReference colRef = firebaseFirestore.collection("users").document(userid);
                    String documentid = userid + easyDate;

                    colRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                            if (task.isSuccessful()) {
                                DocumentSnapshot documentSnapshot = task.getResult();
                                if (documentSnapshot.exists()) {
                                    // Any of these three fields missing from the user document
                                    // makes toString throw inside the callback.
                                    String accountUsernameMap = documentSnapshot.get("accountUsername").toString();
                                    String accountTypeMap = documentSnapshot.get("accountType").toString();
                                    String keywordsMap = documentSnapshot.get("keywords").toString();


                                    // Because of the OR, the document is created unless both
                                    // username and type are still "Not set".
                                    if (!accountUsernameMap.equals("Not set") || !accountTypeMap.equals("Not set")) {
                                        int initValue = 50;
                                        Rank rank = new Rank(userid, accountUsernameMap, accountTypeMap, initValue, easyDate, keywordsMap);
                                        firebaseFirestore.collection("rank").document(documentid).set(rank);
                                        notCreated = false;
                                    }

                                }
                            }
                        }
                    });
                }


                // The tap is recorded in memory and on disk, then every row is rebound. The rebind
                // runs loadData, which reads back the map just applied.
                clickedPosition = position;
                clickedPositions.put(mData.get(position).getAccountUsername() + easyDate, 1);
                System.out.println(clickedPositions);
                giveTaps();
                saveData();
                System.out.println(clickedPositions);
                notifyDataSetChanged();

                // The account opens in the service's own app when an activity in that package
                // resolves the intent; otherwise any handler of the web URL opens it. For
                // Instagram the "_u/" path segment is used only with the app intent.
                if (mData.get(position).getAccountType().equals("Instagram")) {
                    url = String.valueOf(mData.get(position).getAccountUsername());
                    Uri insta = Uri.parse(IG_URL + "_u/" + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, insta);
                    intent.setPackage("com.instagram.android");
                    if (isIntentAvailable(mContext, intent))
                        mContext.startActivity(intent);
                    else
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(IG_URL + url)));

                }
                if (mData.get(position).getAccountType().equals("Twitch")) {
                    url = String.valueOf(mData.get(position).getAccountUsername());
                    String TWITCH_URL = "https://www.twitch.tv/";
                    Uri twitch = Uri.parse(TWITCH_URL + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, twitch);
                    intent.setPackage("tv.twitch.android.app");
                    if (isIntentAvailable(mContext, intent))
                        mContext.startActivity(intent);
                    else
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TWITCH_URL + url)));


                }
                if (mData.get(position).getAccountType().equals("TikTok")) {
                    url = String.valueOf(mData.get(position).getAccountUsername());
                    Uri tiktok = Uri.parse(TK_URL + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, tiktok);
                    intent.setPackage("com.zhiliaoapp.musically");
                    if (isIntentAvailable(mContext, intent))
                        mContext.startActivity(intent);
                    else
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TK_URL + url)));


                }
                if (mData.get(position).getAccountType().equals("Twitter")) {
                    url = String.valueOf(mData.get(position).getAccountUsername());
                    Uri twitter = Uri.parse(TW_URL + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, twitter);
                    intent.setPackage("com.twitter.android");
                    if (isIntentAvailable(mContext, intent))
                        mContext.startActivity(intent);
                    else
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TW_URL + url)));


                }


            }


        });

        // Keywords are one comma-separated string: "a,b,c,d" shows a, b and c. An empty string
        // splits into one empty token, so key1_row gets empty text. If the first token is "Not
        // set", all three fields keep their layout text.
        String keys = mData.get(position).getKeywords();
        String delims = "[,]";
        String[] tokens = keys.split(delims);
        int len = tokens.length;
        if (len != 0 && !tokens[0].equals("Not set")) {
            if (len == 1) {
                holder.key1_row.setText(tokens[0]);
            } else if (len == 2) {
                holder.key1_row.setText(tokens[0]);
                holder.key2_row.setText(tokens[1]);
            } else {
                holder.key1_row.setText(tokens[0]);
                holder.key2_row.setText(tokens[1]);
                holder.key3_row.setText(tokens[2]);
            }
        }

        // Tapping the username opens the same destination as the tap button but counts no tap.
        // Instagram and Twitter URLs are forced to https here; only the Instagram base changes,
        // since the Twitter base already uses https.
        holder.account_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = String.valueOf(mData.get(position).getAccountUsername());

                if (mData.get(position).getAccountType().equals("Instagram")) {

                    Uri insta = Uri.parse(IG_URL.replace("http://", "https://") + "_u/" + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, insta);
                    intent.setPackage("com.instagram.android");
                    if (isIntentAvailable(mContext, intent))
                        mContext.startActivity(intent);
                    else
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(IG_URL.replace("http://", "https://") + url)));
                }

                if (mData.get(position).getAccountType().equals("Twitch")) {

                    Uri twitch = Uri.parse("https://www.twitch.tv/" + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, twitch);
                    intent.setPackage("tv.twitch.android.app");
                    if (isIntentAvailable(mContext, intent))
                        mContext.startActivity(intent);
                    else
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitch.tv/" + url)));

                }
                if (mData.get(position).getAccountType().equals("TikTok")) {
                    Uri tiktok = Uri.parse(TK_URL + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, tiktok);
                    intent.setPackage("com.zhiliaoapp.musically");
                    if (isIntentAvailable(mContext, intent))
                        mContext.startActivity(intent);
                    else
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TK_URL + url)));

                }

                if (mData.get(position).getAccountType().equals("Twitter")) {
                    Uri twitter = Uri.parse(TW_URL.replace("http://", "https://") + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, twitter);
                    intent.setPackage("com.twitter.android");
                    if (isIntentAvailable(mContext, intent))
                        mContext.startActivity(intent);
                    else
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TW_URL.replace("http://", "https://") + url)));


                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Adds 50 to the cached count and overwrites totalCount with the result instead of
     * incrementing on the server, so the stored value relies on count having been loaded. The day
     * is recomputed here rather than taken from easyDate. An update on a missing document fails
     * and only logs a warning.
     */
    private void giveTaps() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();

        Timestamp ts = Timestamp.now();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_2, Locale.GERMANY);

        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateF = sdf.format(ts.toDate());


        String documentid = firebaseAuth.getUid() + dateF;
        count = count + 50;

        firebaseFirestore.collection("rank").document(documentid).update("totalCount", count).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.v("Ok", "DocumentSnapshot successfully updated!");
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("ERROR", "Error updating document", e);
                    }
                });

    }

    /**
     * Writes clickedPositions as JSON under "clicked". apply updates the in-memory preferences at
     * once and saves to disk in the background.
     */
    public void saveData() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String jsonPosition = gson.toJson(clickedPositions);
        editor.putString("clicked", jsonPosition);


        editor.apply();
    }

    /**
     * Reads the JSON back into a HashMap. With no saved key, getString returns null, Gson returns
     * null for it, and an empty map is used instead.
     */
    public void loadData() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonPosition = sharedPreferences.getString("clicked", null);

        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();

        clickedPositions = gson.fromJson(jsonPosition, type);

        if (clickedPositions == null) {
            clickedPositions = new HashMap<>();
        }

    }

    /**
     * Holds each row's views, looked up once when the holder is built.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView account_rank, count_rank, accountType_rank, key1_row, key2_row, key3_row;
        private ImageButton eggtap, fifty;

        public MyViewHolder(View view) {
            super(view);

            account_rank = view.findViewById(R.id.account_rank);
            count_rank = view.findViewById(R.id.count_rank);
            accountType_rank = view.findViewById(R.id.accountType_rank);
            key1_row = view.findViewById(R.id.key1_row);
            key2_row = view.findViewById(R.id.key2_row);
            key3_row = view.findViewById(R.id.key3_row);
            eggtap = view.findViewById(R.id.eggtap);
            fifty = view.findViewById(R.id.fifty);

        }
    }


    /**
     * True when at least one activity can handle the intent as a default action; the app-specific
     * intent is launched only then, so startActivity is not called without a handler in that
     * package.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
