package com.fendatro.sdk.review;

public class FenghuoReviewDialog extends ReviewDialog {

    @Override
    public String getLayoutId() {
        // Picked by ReviewManage when FENDATRO_REVIEW_SKIN is "fenghuo" or "Fenghuo".
        return "fendatro_dialog_review_fenghuo";
    }

}
