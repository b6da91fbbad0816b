/*
 * Finishes the pet-received step: it hides the given view, shows a message built from
 * ReceivedPet_Text and the pet's localized name, and clears eggBreakPending on the main activity.
 * It changes views, so it must run on the UI thread.
 */
package com.melrolio.dragon.activities.dragoninfo;

import android.view.View;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.DragonEntity;

class ReceivedPetRunnable implements Runnable {
    final DragonInfoMainActivity mainActivity;
    private final View view;
    private final DragonEntity petData;

    ReceivedPetRunnable(DragonInfoMainActivity mainActivity, View view, DragonEntity petData) {
        this.mainActivity = mainActivity;
        this.view = view;
        this.petData = petData;
    }

    public void run() {
        view.setVisibility(View.GONE);
        mainActivity.showMessage(DragonApp.getFormattedString(
                R.string.ReceivedPet_Text, mainActivity.getString(petData.getNameId())));
        mainActivity.eggBreakPending = false;
    }
}
