// Stand-in for Simple Facebook's Permission (com.sromku.simple.fb), a Facebook sign-in wrapper that
// is not rebuilt: the permissions the app asks Facebook for.
package com.sromku.simple.fb;

public enum Permission {
    EMAIL,
    PUBLISH_ACTION
}
