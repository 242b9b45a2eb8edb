/*
 * Declares an Android binder-style interface, as it extends IInterface, whose methods pass views,
 * listeners and contexts as IObjectWrapper values. T5, b4 and p6 declare RemoteException; the four
 * void methods taking a view do not.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface ll1 extends IInterface {

    IObjectWrapper T5(
            String requestContent, IObjectWrapper context, String adSize, String width,
            String height, String adUnit) throws RemoteException;
    void Y1(IObjectWrapper view, IObjectWrapper listener);
    void Y3(IObjectWrapper view, IObjectWrapper listener);
    void a2(IObjectWrapper view);
    boolean b4(IObjectWrapper view) throws RemoteException;
    void l7(IObjectWrapper view);

    String p6() throws RemoteException;
}
