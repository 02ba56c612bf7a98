// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), a map renderer that no
// served package has: a MapView holding a TencentMap that keeps its zoom level and applies the zoom
// updates it is given (it draws nothing); the view takes the touches it is given, as a map view does.
package com.tencent.tencentmap.mapsdk.maps

import android.content.Context
import android.graphics.Point
import android.widget.FrameLayout

open class MapView(context: Context) : FrameLayout(context) {
    val map = TencentMap()

    init {
        isClickable = true
    }
}

class TencentMap {
    var zoom = 10f
        private set

    fun moveCamera(update: CameraUpdate) {
        zoom += update.zoomBy
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)
}

class CameraUpdate(val zoomBy: Float, val focus: Point?)

object CameraUpdateFactory {
    @JvmStatic fun zoomBy(amount: Float) = CameraUpdate(amount, null)
    @JvmStatic fun zoomBy(amount: Float, focus: Point) = CameraUpdate(amount, focus)
}
