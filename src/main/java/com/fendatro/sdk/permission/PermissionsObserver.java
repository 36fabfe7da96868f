/*
 * Callbacks for one permission request, which Permissions.deliver calls in the order this header
 * lists.
 */
package com.fendatro.sdk.permission;

/**
 * 权限申请结果：每个权限onNext，然后onGranted(全部通过)或onDenied，最后onComplete
 */
public interface PermissionsObserver {

    void onNext(Permission permission);

    /**
     * @param unGrantedNames 未通过的权限，以","连接，全部通过时为空
     */
    void onComplete(String unGrantedNames);

    void onDenied();

    void onGranted();
}
