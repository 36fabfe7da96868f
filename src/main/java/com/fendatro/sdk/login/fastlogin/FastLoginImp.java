package com.fendatro.sdk.login.fastlogin;

/**
 * The fast-login callbacks hold this object and route their results back to it.
 */
public class FastLoginImp {
}
