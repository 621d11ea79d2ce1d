// Stand-in for an open Play Games saved game, which is not on any registry reached here.
package com.google.android.gms.games.snapshot;

public class Snapshot {
    final SnapshotMetadata mMetadata;
    final SnapshotContents mContents;

    Snapshot(SnapshotMetadata metadata, byte[] data) {
        mMetadata = metadata;
        mContents = new SnapshotContents(data);
    }

    public SnapshotMetadata getMetadata() {
        return mMetadata;
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }
}
