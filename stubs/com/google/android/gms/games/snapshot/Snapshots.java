// Stand-in for Play Games saved games, which are not on any registry reached here. Saves are kept
// in memory for the process; the select screen is an intent that the host answers. A conflict
// arises only when a test's own call makes one with makeConflict.
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Play Games, where Snapshots is an interface reached through the Games entry point, this
 * stub is a plain class, and its methods ignore the client argument.
 */
public class Snapshots {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
    static final Map<String, Snapshot> sSaved = new HashMap<>();
    static final Map<String, Snapshot> sConflicts = new HashMap<>();

    public interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        Snapshot getConflictingSnapshot();

        String getConflictId();
    }

    static Snapshot copy(Snapshot snapshot) {
        SnapshotMetadata metadata = snapshot.mMetadata;
        Snapshot copy = new Snapshot(new SnapshotMetadata(metadata.mUniqueName, metadata.mLastModifiedTimestamp),
                snapshot.mContents.mData);
        copy.mMetadata.mDescription = metadata.mDescription;
        copy.mMetadata.mCoverImage = metadata.mCoverImage;
        return copy;
    }

    /** The save as last committed, or null. */
    public static Snapshot saved(String uniqueName) {
        return sSaved.get(uniqueName);
    }

    /** Another device's save under the same name, modified at the given time: the next open conflicts. */
    public static void makeConflict(String uniqueName, byte[] data, long lastModifiedTimestamp) {
        sConflicts.put(uniqueName, new Snapshot(new SnapshotMetadata(uniqueName, lastModifiedTimestamp), data));
    }

    static PendingResult<OpenSnapshotResult> result(final int statusCode, final Snapshot snapshot,
                                                    final Snapshot conflict, final String conflictId) {
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
            public Status getStatus() {
                return new Status(statusCode);
            }

            public Snapshot getSnapshot() {
                return snapshot;
            }

            public Snapshot getConflictingSnapshot() {
                return conflict;
            }

            public String getConflictId() {
                return conflictId;
            }
        });
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String uniqueName, boolean createIfNotFound) {
        Snapshot saved = sSaved.get(uniqueName);
        if (saved == null && !createIfNotFound)
            return result(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null, null);
        Snapshot snapshot = saved == null ? new Snapshot(new SnapshotMetadata(uniqueName, 0), new byte[0]) : copy(saved);
        Snapshot conflict = sConflicts.get(uniqueName);
        if (conflict != null)
            return result(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, snapshot, copy(conflict), uniqueName);
        return result(GamesStatusCodes.STATUS_OK, snapshot, null, null);
    }

    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        sConflicts.remove(conflictId);
        sSaved.put(conflictId, copy(snapshot));
        return open(client, conflictId, true);
    }

    /**
     * Play Games returns a PendingResult here; this stub returns nothing and stores the copy at
     * once.
     */
    public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        Snapshot saved = copy(snapshot);
        saved.mMetadata.mDescription = change.mDescription;
        saved.mMetadata.mCoverImage = change.mCoverImage;
        saved.mMetadata.mLastModifiedTimestamp = System.currentTimeMillis();
        sSaved.put(saved.mMetadata.mUniqueName, saved);
    }

    /**
     * Only the title goes into the intent; the other options, which Play Games uses for its select
     * screen, are ignored.
     */
    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton,
                                          boolean allowDelete, int maxSnapshots) {
        return new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT").putExtra("title", title);
    }
}
