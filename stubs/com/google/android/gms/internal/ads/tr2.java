// Stand-in for the ad service's internal view delegate: it keeps the listener, size and unit id
// that the view hands it.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class tr2 {
    private AdListener listener;
    private AdSize size;
    private String adUnitId;

    public AdListener b() {
        return listener;
    }

    public AdSize c() {
        return size;
    }

    public String e() {
        return adUnitId;
    }

    public void n(AdListener listener) {
        this.listener = listener;
    }

    public void o(AdSize size) {
        this.size = size;
    }

    public void p(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
