/*
 * Error consumer for the polling interval stream; prints the stack trace and is shared as one
 * static instance.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class LocationErrorHandler implements Consumer<Throwable> {

    public static final LocationErrorHandler instance = new LocationErrorHandler();


    @Override
    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
    }

}
