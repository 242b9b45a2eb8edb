package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.RemoteException;

import app.remote.dynamic.binder.wrapper.ObjectWrapper;

public interface ll1 extends IInterface {

    /**
     * Only T5, b4 and p6 declare RemoteException. Ad size, width, height and unit all reach T5 as
     * strings.
     */
    ObjectWrapper T5(
            String requestContent, ObjectWrapper context, String adSize, String width,
            String height, String adUnit) throws RemoteException;
    void Y1(ObjectWrapper view, ObjectWrapper listener);
    void Y3(ObjectWrapper view, ObjectWrapper listener);
    void a2(ObjectWrapper view);
    boolean b4(ObjectWrapper view) throws RemoteException;
    void l7(ObjectWrapper view);

    String p6() throws RemoteException;
}
