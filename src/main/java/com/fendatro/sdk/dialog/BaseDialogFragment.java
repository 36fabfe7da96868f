package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * Base of the SDK dialogs: inflates the layout named by getLayoutId() and hands it to initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * The host activity. It is kept after dismiss, so late results can still use it.
     */
    protected Activity mContext;

    public abstract String getLayoutId();

    public abstract void initView(View root);

    /**
     * Window height as a fraction of the screen height; 0 or less keeps wrap content.
     */
    protected double getHeightRate() {
        return 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is already set here (onGetLayoutInflater creates the dialog)
        View root = inflater.inflate(RUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        double rate = getHeightRate();
        if (rate > 0) {
            int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, (int) (screenHeight * rate));
        }
    }

    protected void onInflateFinishReport(View v, String code) {
        LogReportUtils.getDefault().onReportInterval(code);
    }
}
