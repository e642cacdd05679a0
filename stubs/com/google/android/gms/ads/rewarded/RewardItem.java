// Stand-in for the ads SDK's RewardItem: the reward of a watched rewarded ad.
package com.google.android.gms.ads.rewarded;

/**
 * This has no getAmount or getType, unlike the real RewardItem.
 */
public interface RewardItem {
}
