// Stand-in for a Play Games saved game's metadata change, which is not on any registry reached here.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public class SnapshotMetadataChange {
    String mDescription;
    Bitmap mCoverImage;

    public static class Builder {
        final SnapshotMetadataChange mChange = new SnapshotMetadataChange();

        public Builder setDescription(String description) {
            mChange.mDescription = description;
            return this;
        }

        public Builder setCoverImage(Bitmap coverImage) {
            mChange.mCoverImage = coverImage;
            return this;
        }

        public SnapshotMetadataChange build() {
            return mChange;
        }
    }
}
