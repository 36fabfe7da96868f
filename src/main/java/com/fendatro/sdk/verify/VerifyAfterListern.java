/*
 * Two-method callback for the outcome of a verification: one method for success, one for failure.
 */
package com.fendatro.sdk.verify;

/**
 * 虚拟验证结果回调
 */
public interface VerifyAfterListern {
    void verifySuccessfully();

    void verificationFailed();
}
