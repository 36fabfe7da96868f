/*
 * Stretches the window of every subclass to fill the screen in both directions.
 */
package com.fendatro.sdk.dialog;

import android.view.WindowManager;

/**
 * A BaseDialogFragment whose window fills the screen.
 */
public abstract class BaseDialogFullScreenFragment extends BaseDialogFragment {

    @Override
    public void onStart() {
        // Runs after the base onStart, so this MATCH_PARENT layout replaces any height taken from
        // getHeightRate.
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
