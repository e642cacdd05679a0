// Stand-in for the ads SDK's RewardedAd (an ad service, not rebuilt here): it loads on the main
// looper; a loaded ad that is shown reports the reward and then its closing there, as after a real
// ad was watched; one shown before it loaded fails to show.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    private static final int ERROR_CODE_NOT_READY = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    /**
     * This always loads; onRewardedAdFailedToLoad is never called, unlike the real SDK.
     */
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        mainHandler.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            mainHandler.post(() -> callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY));
            return;
        }
        loaded = false;
        mainHandler.post(() -> {
            callback.onUserEarnedReward(new RewardItem() { });
            callback.onRewardedAdClosed();
        });
    }
}
