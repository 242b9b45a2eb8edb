/*
 * Declares eight callbacks for an implementer; G0 receives a BaseAdView and n0 an int.
 */
package com.google.android.gms.ads.x;

import com.google.android.gms.ads.BaseAdView;

public interface c_2
{
  void F0();

  void G();

  void G0(BaseAdView ad);

  void J();

  void n0(int errorCode);

  void u0();

  void w0();

  void x0();
}
