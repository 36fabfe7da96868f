package com.fendatro.sdk.review;

public class DaduijueReviewDialog extends ReviewDialog {

    @Override
    public String getLayoutId() {
        // Picked by ReviewManage when FENDATRO_REVIEW_SKIN is "daduijue" or "Daduijue".
        return "fendatro_dialog_review_daduijue";
    }

}
