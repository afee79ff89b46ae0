/*
 * Wraps a response binder so it can travel inside a Parcel or Bundle: the parcel carries only that
 * binder, and reading rebuilds the wrapper by passing the binder to
 * ISsoServiceResponse.Stub.asInterface. CREATOR's createFromParcel and newArray route through its
 * own helper methods to the Parcel constructor and to an empty array of the requested size.
 */
package com.draratro.snei.np.android.sso.share.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SSO request response.
 */
public class SsoServiceResponse implements Parcelable {
    public final static Parcelable.Creator<SsoServiceResponse> CREATOR = new Parcelable.Creator<SsoServiceResponse>() {
        @Override
        public SsoServiceResponse createFromParcel(Parcel parcel) {
            return readResponse(parcel);
        }

        @Override
        public SsoServiceResponse[] newArray(int size) {
            return newResponseArray(size);
        }

        public SsoServiceResponse[] newResponseArray(int size) {
            return new SsoServiceResponse[size];
        }

        public SsoServiceResponse readResponse(Parcel parcel) {
            return new SsoServiceResponse(parcel);
        }
    };

    private final ISsoServiceResponse response;

    /**
     * Must read exactly the one strong binder that writeToParcel writes, in the same position.
     */
    public SsoServiceResponse(final Parcel parcel) {
        this.response = ISsoServiceResponse.Stub.asInterface(parcel.readStrongBinder());
    }

    public SsoServiceResponse(final ISsoServiceResponse response) {
        this.response = response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Only the binder is written; a null response writes a null binder, which the reader
        // turns back into a null response.
        parcel.writeStrongBinder(this.response != null ? this.response.asBinder() : null);
    }
}
