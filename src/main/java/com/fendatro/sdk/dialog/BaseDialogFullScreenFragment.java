package com.fendatro.sdk.dialog;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

/**
 * A BaseDialogFragment whose window fills the screen.
 */
public abstract class BaseDialogFullScreenFragment extends BaseDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
