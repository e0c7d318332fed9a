// Stand-in for Simple Facebook's OnProfileListener (com.sromku.simple.fb.listeners), a Facebook
// sign-in wrapper that is not rebuilt: the outcome of a profile request.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public interface OnProfileListener {
    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);

    void onComplete(Profile response);
}
