// Stand-in for a Play Games saved game's metadata, which is not on any registry reached here.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class SnapshotMetadata implements Parcelable {
    final String mUniqueName;
    String mDescription = "";
    Bitmap mCoverImage;
    long mLastModifiedTimestamp;

    public SnapshotMetadata(String uniqueName, long lastModifiedTimestamp) {
        mUniqueName = uniqueName;
        mLastModifiedTimestamp = lastModifiedTimestamp;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public String getDescription() {
        return mDescription;
    }

    public Bitmap getCoverImage() {
        return mCoverImage;
    }

    public long getLastModifiedTimestamp() {
        return mLastModifiedTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name and timestamp are parceled here, so the description and cover image do not
        // survive an intent, unlike the real metadata.
        dest.writeString(mUniqueName);
        dest.writeLong(mLastModifiedTimestamp);
    }
}
