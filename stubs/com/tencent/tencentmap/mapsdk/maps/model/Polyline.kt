// Stand-in for the Tencent map SDK's Polyline (com.tencent.tencentmap.mapsdk.maps.model), which no
// served package has. The Tencent stand-in map only zooms and draws no lines, so removing one has
// nothing to take off.
package com.tencent.tencentmap.mapsdk.maps.model

class Polyline {
    fun remove() {}
}
