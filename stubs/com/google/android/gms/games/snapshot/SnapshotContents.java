// Stand-in for the bytes of a Play Games saved game, which are not on any registry reached here.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    byte[] mData;

    SnapshotContents(byte[] data) {
        mData = data;
    }

    public byte[] readFully() throws IOException {
        return mData.clone();
    }

    public boolean writeBytes(byte[] content) {
        mData = content.clone();
        return true;
    }
}
