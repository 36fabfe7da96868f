/*
 * Dialog fragment that lets a logged-in user open the TapTap review page. initView binds two views
 * from whichever layout getLayoutId names: a review button that checks the account type before
 * handing off to TabTabCheckUtil, and a title bar whose back button closes the dialog.
 */
package com.fendatro.sdk.review;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.community.CustomTitle;
import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.tabtab.TabTabCheckUtil;
import com.fendatro.sdk.utils.RUtils;

/**
 * Default review skin, shown when FENDATRO_REVIEW_SKIN is empty. Subclasses only swap the layout
 * name, so every skin layout must contain fendatro_tv_review and fendatro_review_title.
 */
public class ReviewDialog extends BaseDialogFragment{
    private TextView fendatro_tv_review;
    private CustomTitle fendatro_review_title;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_review";
    }

    @Override
    public void initView(View v) {
        // The view id is resolved from a name string through RUtils, so the same lookup works for
        // every skin layout that defines this id.
        fendatro_tv_review = v.findViewById(RUtils.addRInfo("id", "fendatro_tv_review"));
        final Application app = mContext.getApplication();
        SDKUser user = SDK.getInstance().getUser(app);
        // The username is captured once when the view is built, so the click handler does not see
        // a login change made while the dialog is open.
        final String userName = user.getUsername();
        fendatro_tv_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击评论时候，判断是否taptap账号登陆
                if(!userName.endsWith("@ext")){
                    //非taptap登陆
                    ToastUtils.toastShow(mContext,
                            app.getString(RUtils.addRInfo(app, "string", "fendatro_use_taptap_account")));
                }else{
                    //打开评论弹窗
                    TabTabCheckUtil.getInstance().openReview();
                }
            }
        });

        fendatro_review_title = v.findViewById(RUtils.addRInfo("id", "fendatro_review_title"));
        // The title bar is used only for its back button, so its text is cleared and its
        // background is made transparent.
        fendatro_review_title.setTitle("");
        fendatro_review_title.setBackgroundColor(Color.TRANSPARENT);
        fendatro_review_title.setBackButtonLisenter(new CustomTitle.BackButtonLisenter() {
            @Override
            public void onBack() {
                // dismissAllowingStateLoss does not throw if back is pressed after the host
                // activity has saved its state.
                dismissAllowingStateLoss();
            }
        });
    }

}
