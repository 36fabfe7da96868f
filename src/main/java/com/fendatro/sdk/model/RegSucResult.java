package com.fendatro.sdk.model;

/**
 * 注册返回，只用到 sessionid
 */
public class RegSucResult extends BaseData {
}
