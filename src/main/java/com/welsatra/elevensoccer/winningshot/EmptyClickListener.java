/*
 * Dialog button listener whose onClick does nothing, so the button just closes its dialog.
 */
package com.welsatra.elevensoccer.winningshot;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final ElevenSoccerActivity activity;

    EmptyClickListener(ElevenSoccerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
