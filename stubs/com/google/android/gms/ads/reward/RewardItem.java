// Stand-in for Google Mobile Ads' RewardItem, an ad service that no reachable registry serves.
package com.google.android.gms.ads.reward;

/**
 * Has no members in this stub, unlike Google's, which gives the reward type and amount.
 */
public interface RewardItem {
}
