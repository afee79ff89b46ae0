/*
 * Defines a two-call Binder interface that moves Bundles between processes, with a client-side
 * Proxy that writes requests into a Parcel and a server-side Stub that reads them back and calls
 * the real implementation. Both sides must agree on the transaction codes and the parcel layout:
 * interface token, then an int flag of 1 or 0 saying whether a Bundle follows, then the Bundle.
 * asInterface chooses between the local object and a Proxy, so callers use the same interface
 * either way.
 */
package com.draratro.snei.np.android.sso.share.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * SSO Service binder interface.
 */
public interface ISsoService extends IInterface {
    /**
     * Extended by the service implementation, which supplies sendRequest and validate; onTransact
     * decodes each incoming call and encodes the result.
     */
    abstract class Stub extends Binder implements ISsoService {
        /**
         * Holds only the remote binder; each call is a synchronous transact with flags 0, so the
         * calling thread waits for the reply.
         */
        private static class Proxy implements ISsoService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Bundle sendRequest(Bundle bundle) throws RemoteException {
                // One pooled parcel for the request and one for the reply; the finally block
                // recycles both even when transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ISsoService.DESCRIPTOR);
                    // A null bundle is sent as flag 0 with no payload, which the Stub turns back
                    // into null before calling sendRequest.
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows any exception the remote side recorded, before the reply body is
                    // read.
                    obtain2.readException();
                    // Reads the same flag-then-Bundle layout the Stub writes; flag 0 yields null.
                    return obtain2.readInt() != 0 ? Bundle.CREATOR.createFromParcel(obtain2) : null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean validate(Bundle bundle) throws RemoteException {
                // Starts true and flips only when the reply int is 0, so any nonzero value, not
                // just 1, counts as true.
                boolean z = true;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(ISsoService.DESCRIPTOR);
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 2 selects validate in onTransact, code 1 selects sendRequest.
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() == 0) {
                        z = false;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            // Without this registration queryLocalInterface would find nothing, and even
            // same-process callers would go through a Proxy.
            attachInterface(this, ISsoService.DESCRIPTOR);
        }

        public static ISsoService asInterface(IBinder iBinder) {
            // A null binder gives a null interface, so callers must check before use.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ISsoService.DESCRIPTOR);
            // A Stub living in this process is returned and called directly; any other binder,
            // including one whose local interface is of another type, is wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ISsoService)) ? new Proxy(iBinder) : (ISsoService) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Stays null unless the flag says a Bundle follows, so the implementation sees null
            // exactly when the caller sent null.
            Bundle bundle = null;
            boolean z = true;
            switch (i) {
                case 1:
                    // Throws SecurityException if the request was not written with this
                    // interface's token.
                    parcel.enforceInterface(ISsoService.DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(parcel);
                    }
                    bundle = sendRequest(bundle);
                    parcel2.writeNoException();
                    if (bundle != null) {
                        parcel2.writeInt(1);
                        // Flag 1 marks the Bundle as a return value as it is written into the
                        // reply.
                        bundle.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                case 2:
                    parcel.enforceInterface(ISsoService.DESCRIPTOR);
                    if (parcel.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(parcel);
                    }
                    boolean validate = validate(bundle);
                    parcel2.writeNoException();
                    if (!validate) {
                        z = false;
                    }
                    parcel2.writeInt(z ? 1 : 0);
                    return true;
                // Answers a descriptor query with DESCRIPTOR alone, without an exception header.
                case 1598968902:
                    parcel2.writeString(ISsoService.DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }

    /**
     * Written as the token by Proxy and checked by Stub, so both processes must carry the same
     * string.
     */
    String DESCRIPTOR = "com.draratro.snei.np.android.sso.share.service.ISsoService";

    Bundle sendRequest(Bundle bundle) throws RemoteException;

    boolean validate(Bundle bundle) throws RemoteException;
}
