package com.fendatro.sdk.permission;

/**
 * 一个权限的申请结果（PermissionsObserver.onNext的参数）
 */
public class Permission {
}
