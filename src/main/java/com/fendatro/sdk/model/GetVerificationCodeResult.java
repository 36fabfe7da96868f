package com.fendatro.sdk.model;

/**
 * 获取验证码（以及注销）的返回
 */
public class GetVerificationCodeResult extends BaseData {
}
