package unnamed

import android.app.Activity
import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * The frame around the map view: reports each touch's start and release to its touch listener, and
 * a double tap and a second finger's start and end of an interaction to its gesture listener.
 */
class MapContainer(activity: Activity) : FrameLayout(activity) {
    interface Listener {
        fun onTouchStart(event: MotionEvent)
        fun onMapReleased()
        /** True consumes the double tap, so the map does not get it. */
        fun onDoubleTap(): Boolean
        fun onInteractionStart()
        fun onInteractionEnd()
    }

    var touchListener: Listener? = null
    var gestureListener: Listener? = null

    /** The screen point whose coordinate the map tracks. */
    var centerCoordinates: Point? = null

    private val doubleTaps = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent) = gestureListener?.onDoubleTap() ?: false
    })

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchListener?.onTouchStart(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchListener?.onMapReleased()
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) gestureListener?.onInteractionStart()
            MotionEvent.ACTION_POINTER_UP -> if (event.pointerCount == 2) gestureListener?.onInteractionEnd()
        }
        return doubleTaps.onTouchEvent(event) || super.dispatchTouchEvent(event)
    }
}
