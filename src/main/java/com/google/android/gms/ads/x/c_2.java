package com.google.android.gms.ads.x;

import com.google.android.gms.ads.BaseAdView;

/**
 * Implementers must supply all eight callbacks; only G0 and n0 take arguments.
 */
public abstract interface c_2
{
  public abstract void F0();

  public abstract void G();

  public abstract void G0(BaseAdView ad);

  public abstract void J();

  public abstract void n0(int errorCode);

  public abstract void u0();

  public abstract void w0();

  public abstract void x0();
}
