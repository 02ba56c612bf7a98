package unnamed;

/**
 * Error handler for the idle timer; errors are only printed.
 */
public final class CameraErrorHandler implements mw1<Throwable> {
    public static final CameraErrorHandler instance = new CameraErrorHandler();

    @Override
    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
    }
}
