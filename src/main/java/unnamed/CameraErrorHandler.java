/*
 * Error consumer for the camera-idle timer stream; prints the stack trace and is shared as one
 * static instance.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class CameraErrorHandler implements Consumer<Throwable> {
    public static final CameraErrorHandler instance = new CameraErrorHandler();

    @Override
    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
