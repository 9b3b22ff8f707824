/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that
 * can't be had here: a rewarded video ad that loads at once and, when shown, plays nothing but
 * runs its listener's callbacks in order and grants one reward.
 */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
