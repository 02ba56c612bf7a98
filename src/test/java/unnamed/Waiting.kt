package unnamed

import android.os.Looper
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.view.MotionEvent.PointerProperties
import android.view.View
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done], while the stand-in servers' answers come in (10 s at most). */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue(System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Sends [view] a touch [action] at [time] of one finger at each of [xs], all at height [y]. */
fun touch(view: View, action: Int, time: Long, vararg xs: Float, y: Float = 100f) {
    val pointers = Array(xs.size) { PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
    val coords = Array(xs.size) { PointerCoords().apply { x = xs[it]; this.y = y; pressure = 1f; size = 1f } }
    view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, xs.size, pointers, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
}
