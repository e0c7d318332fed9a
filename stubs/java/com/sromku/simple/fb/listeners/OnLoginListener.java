// Stand-in for Simple Facebook's OnLoginListener (com.sromku.simple.fb.listeners), a Facebook
// sign-in wrapper that is not rebuilt: the outcome of a login attempt.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

import java.util.List;

public interface OnLoginListener {
    void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions);

    void onCancel();

    void onFail(String reason);

    void onException(Throwable throwable);
}
