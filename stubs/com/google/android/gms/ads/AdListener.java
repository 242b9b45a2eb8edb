// Stand-in for the ad service's listener type: no ad network exists here, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
}
