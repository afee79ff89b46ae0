/*
 * Defines the binder callback the SSO service uses to return a request bundle together with its
 * response bundle. Stub is the receiving side: subclasses implement onResponse, and onTransact
 * unpacks transaction 1 into that call. asInterface returns the Stub itself when the binder is
 * local. Otherwise it returns a Proxy that marshals both bundles and sends them one-way, so the
 * caller neither waits nor gets a reply.
 */
package com.draratro.snei.np.android.sso.share.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which the SSO service returns the answer to a request (one-way binder call).
 */
public interface ISsoServiceResponse extends IInterface {
    abstract class Stub extends Binder implements ISsoServiceResponse {
        private static class Proxy implements ISsoServiceResponse {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onResponse(Bundle request, Bundle response) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ISsoServiceResponse.DESCRIPTOR);
                    writeBundle(obtain, request);
                    writeBundle(obtain, response);
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting,
                    // so failures inside the receiver's onResponse never come back here.
                    this.remote.transact(1, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            /**
             * A 1 or 0 presence flag comes before each bundle so that null survives the trip. The
             * write order, request then response, must match the reads in onTransact.
             */
            private static void writeBundle(Parcel parcel, Bundle bundle) {
                if (bundle != null) {
                    parcel.writeInt(1);
                    bundle.writeToParcel(parcel, 0);
                } else {
                    parcel.writeInt(0);
                }
            }
        }

        public Stub() {
            attachInterface(this, ISsoServiceResponse.DESCRIPTOR);
        }

        public static ISsoServiceResponse asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ISsoServiceResponse.DESCRIPTOR);
            // A binder created in this process yields its own Stub, so calls skip parceling; any
            // other binder gets wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ISsoServiceResponse)) ? new Proxy(iBinder) : (ISsoServiceResponse) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    // Rejects a parcel whose leading token differs from DESCRIPTOR, which is the
                    // token Proxy writes first.
                    parcel.enforceInterface(ISsoServiceResponse.DESCRIPTOR);
                    Bundle request = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
                    Bundle response = parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
                    onResponse(request, response);
                    return true;
                // Answers this query by writing DESCRIPTOR into the reply parcel.
                case 1598968902:
                    parcel2.writeString(ISsoServiceResponse.DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }

    /**
     * Must be the same string on both sides, since it is both the parcel token and the
     * local-interface lookup key.
     */
    String DESCRIPTOR = "com.draratro.snei.np.android.sso.share.service.ISsoServiceResponse";

    void onResponse(Bundle request, Bundle response) throws RemoteException;
}
