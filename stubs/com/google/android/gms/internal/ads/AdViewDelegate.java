// Stand-in for the ad service's internal view delegate: it keeps the listener, size and unit id
// that the view hands it.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class AdViewDelegate {
    private AdListener listener;
    private AdSize size;
    private String adUnitId;

    public AdListener getAdListener() {
        return listener;
    }

    public AdSize getAdSize() {
        return size;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
