/* Stand-in for play-services-ads' reward (see MobileAds). */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
