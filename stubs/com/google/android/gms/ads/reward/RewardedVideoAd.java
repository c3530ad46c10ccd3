// Stand-in for Google Mobile Ads (AdMob): acts as a test rewarded video. It loads at once, and
// show() plays it to the end, rewards and closes; the listener hears of each on the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener shownTo = listener;
        if (shownTo == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                shownTo.onRewardedVideoAdOpened();
                shownTo.onRewardedVideoStarted();
                shownTo.onRewardedVideoCompleted();
                // This stub always rewards a fixed 10 coins. AdMob grants the reward set for the
                // ad unit, and only once the user has watched enough of the video.
                shownTo.onRewarded(new RewardItem("coins", 10));
                shownTo.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
