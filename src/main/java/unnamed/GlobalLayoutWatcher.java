/*
 * Listens for global layout passes and does nothing on each one.
 */
package unnamed;

import android.view.ViewTreeObserver;

public class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener{

    @Override
    public void onGlobalLayout() {
    }
}
