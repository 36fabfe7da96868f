package com.fendatro.sdk.dialog;

import android.app.DialogFragment;

/**
 * 账号信息弹窗：SDK只按 tag "accountDialog" 找到它并关闭
 */
public class AccountDialog extends DialogFragment {
}
