// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a rewarded video ad that does nothing.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public void loadAd(String adUnitId, AdRequest request) {
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
