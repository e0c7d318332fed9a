// Stand-in for GoogleDirectionLibrary's DirectionCallback (com.akexorcist.googledirection), which no
// registry serves: receives, on the main thread, the parsed reply of a directions request and its
// raw body, or the failure of the request.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {
    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
