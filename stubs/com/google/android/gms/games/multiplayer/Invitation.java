// Stand-in for a Play Games invitation, which is not on any registry reached here: an invitation
// to a room of this process, kept as it is when passed in an intent.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable {
    final String mInvitationId;
    public final String mInviteeId;

    public Invitation(String invitationId, String inviteeId) {
        mInvitationId = invitationId;
        mInviteeId = inviteeId;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mInvitationId);
        dest.writeString(mInviteeId);
    }
}
