/*
 * Loads the save named by the activity's mCurrentSaveName on a worker thread and hands its bytes
 * to the game class as "savedgame" data.
 */
package com.welsatra.elevensoccer.winningshot;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;

import msA.Engine.game;

class LoadSavedGameTask extends AsyncTask<Void, Void, Integer> {
    final ElevenSoccerActivity activity;

    LoadSavedGameTask(ElevenSoccerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // await blocks, which is allowed here because doInBackground runs on a worker thread;
        // createIfMissing true creates the save when it does not exist.
        Snapshots.OpenSnapshotResult open = Games.Snapshots.open(
                activity.mView.mGoogleApiClient, activity.mCurrentSaveName, true).await();

        if (open.getStatus().isSuccess()) {
            Snapshot snapshot = open.getSnapshot();
            try {
                // Read the byte content of the save game.
                activity.mSaveGameData = snapshot.getSnapshotContents().readFully();
                // The bytes are also kept in mSaveGameData.
                game.sendNetwotkData(activity.mSaveGameData, activity.mSaveGameData.length, "savedgame");
            } catch (IOException e) {
                Log.e("msA", "Error while reading Snapshot.", e);
            }

        } else {
            Log.e("msA", "Error while loading: " + open.getStatus().getStatusCode());
        }

        // The status code is returned, but onPostExecute does nothing with it.
        return open.getStatus().getStatusCode();
    }

    @Override
    protected void onPostExecute(Integer status) {
    }
}
