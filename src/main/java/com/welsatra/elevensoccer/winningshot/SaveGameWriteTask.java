/*
 * Writes the current game to the save named by mCurrentSaveName: the snapshot is opened on a
 * worker thread, then on the main thread conflicts are resolved and the game class's data is
 * committed with a cover image and a description.
 */
package com.welsatra.elevensoccer.winningshot;

import android.os.AsyncTask;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

import msA.Engine.game;

class SaveGameWriteTask extends
        AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> {
    final ElevenSoccerActivity activity;

    SaveGameWriteTask(ElevenSoccerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Snapshots.OpenSnapshotResult doInBackground(Void... params) {
        return Games.Snapshots.open(
                activity.mView.mGoogleApiClient, activity.mCurrentSaveName, true)
                .await();
    }

    @Override
    protected void onPostExecute(Snapshots.OpenSnapshotResult result) {
        // A null result, from a failed open or too many conflicts, writes nothing.
        Snapshot toWrite = activity.processSnapshotOpenResult(result, 0);

        if (toWrite != null) {
            // Data type 4 is written as the save contents; the description reads, e.g., "Skill
            // Count : 12 - Gold : 3400" from keys 84 and 83.
            byte[] serializeddata = game.getNetwotkData(4);
            int totalgold = game.getIntData(83);
            int totalskill = game.getIntData(84);
            String desc = "Skill Count : " + totalskill + " - Gold : " + totalgold;
            activity.writeSnapshot(toWrite, serializeddata, activity.mView.mCoverImage, desc);
        }
    }
}
