/*
 * Stub: a plain stand-in for Facebook's native ads manager (an ad service, not rebuilt). A load fills
 * the number of blank ads asked for and tells the listener set at that time; one set later is not
 * told, and asks isLoaded().
 */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private Listener listener;
    private boolean loaded;
    private int next;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void loadAds() {
        ads.clear();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeAd());
        }
        loaded = true;
        if (listener != null) {
            listener.onAdsLoaded();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    /**
     * The loaded ads in turn, starting over after the last.
     */
    public NativeAd nextNativeAd() {
        return ads.get(next++ % ads.size());
    }
}
