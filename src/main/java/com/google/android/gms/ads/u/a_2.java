/*
 * Holds seven int constants, s1 through s7, whose values run in consecutive order, each one
 * greater than the one before.
 */
package com.google.android.gms.ads.u;

public final class a_2 {
    public static final int s1 = 2131427337;
    public static final int s2 = 2131427338;
    public static final int s3 = 2131427339;
    public static final int s4 = 2131427340;
    public static final int s5 = 2131427341;
    public static final int s6 = 2131427342;
    public static final int s7 = 2131427343;

}
