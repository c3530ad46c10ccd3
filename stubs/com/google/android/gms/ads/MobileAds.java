// Stand-in for Google Mobile Ads (AdMob): no ad service; ads act as the test ads do.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Gives a new object on every call in this stub; AdMob hands back one shared instance.
        return new RewardedVideoAd();
    }
}
