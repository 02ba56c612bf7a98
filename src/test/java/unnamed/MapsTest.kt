/*
 * Robolectric tests that open QUpMap inside the main activity and check what reaches the map
 * object under it: start camera, style, markers, polylines, heat maps, bounds padding, gesture
 * tracking and camera-idle reports, plus the double-tap and pinch zoom of ZoomMapView. Before each
 * test the RxJava computation and IO schedulers are replaced by one TestScheduler and the
 * main-thread scheduler by a trampoline. Timed work therefore runs only when a test advances the
 * clock, and main-thread work runs at once. The listener appends each map callback to seen, which
 * tests compare in order. The default time zone is saved and restored because one test changes it.
 */
package unnamed

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent.*
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.model.Marker
import com.huawei.hms.maps.model.Polyline
import com.huawei.hms.maps.model.TileOverlay
import com.qup.driver.ui.main.MainActivity
import com.qupworld.mapprovider.map.QUpMap
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit.MILLISECONDS

/** The map (QUpMap holding MapFragment on the Huawei stand-in, in the app's main activity) and ZoomMapView. */
@RunWith(RobolectricTestRunner::class)
class MapsTest {
    /**
     * Delayed computation and IO work waits on this scheduler until advanceTimeBy moves its clock.
     */
    private val scheduler = TestScheduler()
    private val seen = mutableListOf<String>()
    /**
     * Records callbacks by name in the order they arrive, which lets tests assert both which
     * callbacks came and in what sequence.
     */
    private val listener = object : QUpMap.MapListener() {
        override fun onMapReady() { seen += "ready" }
        override fun onMapLoaded() { seen += "loaded" }
        override fun onMapTouched() { seen += "touched" }
        override fun onCameraIdle() { seen += "idle" }
    }
    private val timeZone = TimeZone.getDefault()

    @Before fun schedulers() {
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        RxJavaPlugins.setIoSchedulerHandler { scheduler }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * Resetting the plugins after each test stops the replaced schedulers from carrying over into
     * later tests.
     */
    @After fun reset() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        TimeZone.setDefault(timeZone)
    }

    /**
     * The location permission and a GPS fix at 10.77, 106.7 are set before the activity starts, so
     * the map can open there. The view gets a generated id because the fragment is later looked up
     * by that container id. Idling the main looper runs the pending fragment transaction and map
     * callbacks before the view, fragment and map are returned.
     */
    private fun openMap(nightStyle: Boolean = false): Triple<QUpMap, MapFragment, HuaweiMap> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 10.77; longitude = 106.7; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = QUpMap(activity).apply { id = View.generateViewId() }
        activity.setContentView(view)
        view.initMap(activity.supportFragmentManager, 0, null, listener, nightStyle)
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(view.id) as MapFragment
        return Triple(view, fragment, fragment.map)
    }

    /**
     * Exact measure specs and a layout at the origin give the view a fixed size, which the bounds
     * test needs for its screen positions.
     */
    private fun layout(view: View, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    @Test fun qupMapShowsTheMapAtTheLastKnownLocationInTheNightStyle() {
        // Picks a zone offset that makes the local hour 22. At 03 UTC the offset is (22-3+24)%24 =
        // 19, which is moved to -5 to stay within -12..+11, so UTC-5 reads 22; at 20 UTC it is
        // simply +2.
        val hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        val offset = (22 - hour + 24) % 24
        TimeZone.setDefault(SimpleTimeZone((if (offset > 11) offset - 24 else offset) * 3_600_000, "night"))
        val (view, fragment, map) = openMap(nightStyle = true)
        // The fragment's container is the first child of the QUpMap view.
        assertSame(fragment.mapContainer, view.getChildAt(0))
        // Opening reports exactly ready and then loaded, with no touch or idle.
        assertEquals(listOf("ready", "loaded"), seen)
        assertEquals(10.77, map.cameraPosition.target.latitude, 0.0)
        assertEquals(106.7, map.cameraPosition.target.longitude, 0.0)
        // The camera starts on the simulated fix at zoom 16, and the my-location layer stays off.
        assertEquals(16f, map.cameraPosition.zoom)
        assertFalse(map.isMyLocationEnabled)
        // The style applied to the map is the full text of the raw style_json resource.
        val style = view.resources.openRawResource(RawResources.style_json).bufferedReader().readText()
        assertEquals(style, map.mapStyle!!.json)
    }

    @Test fun markersLandWithTheirIconAnchorAndZIndexAndComeOff() {
        val (view, _, map) = openMap()
        val icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // The plain marker has a bitmap icon and a position, with no anchor or z-index given.
        val plain = MapMarker.Builder<Any>().setId(4).setIcon(icon).setLatitude(10.8).setLongitude(106.6).build()
        plain.marker = view.addMarker(plain)
        // setIcon(7) after setIcon(icon) leaves resource id 7 on the marker.
        val styled = MapMarker.Builder<Any>().setIcon(icon).setIcon(7).setAnchor(0.5f, 0.5f).setZIndex(2.7f).build()
        styled.marker = view.addMarker(styled)
        val (first, second) = map.shapes.map { it as Marker }
        assertSame(icon, first.options.icon!!.bitmap)
        assertEquals(106.6, first.options.position!!.longitude, 0.0)
        // Without an explicit anchor, a marker is anchored at (0.5, 1), the middle of its icon's
        // bottom edge.
        assertEquals(0.5f to 1f, first.options.anchor)
        assertEquals(7, second.options.icon!!.resourceId)
        assertEquals(0.5f to 0.5f, second.options.anchor)
        // A z-index of 2.7 lands as 2, so only the whole part is kept.
        assertEquals(2f, second.options.zIndex)
        // Removing through the MapMarker takes its marker off the map and leaves the other one in
        // place.
        plain.remove()
        assertEquals(listOf(second), map.shapes)
    }

    @Test fun aPolylineLandsAndItsColourAndWidthAreWrittenBack() {
        val (view, _, _) = openMap()
        val options = PolylineOptions().add(LatLng(1.0, 2.0), LatLng(3.0, 4.0))
        val line = view.addPolyline(options) as Polyline
        assertEquals(listOf(1.0, 2.0, 3.0, 4.0), line.options.points.flatMap { listOf(it.latitude, it.longitude) })
        // With no colour or width given, the line lands in #4A4A4A at width 5.
        assertEquals(Color.parseColor("#4A4A4A"), line.options.color)
        assertEquals(5f, line.options.width)
        // The same defaults are written into the caller's options object as well.
        assertEquals(line.options.color, options.color)
        assertEquals(5f, options.width)
    }

    @Test fun aHeatMapLandsWithItsRadiusClampedTo10Through50() {
        val (_, fragment, _) = openMap()
        val points = listOf(LatLng(1.0, 2.0))
        // A radius of 5 is raised to 10, and below, 80 is cut to 50; the opacity is 0.5.
        val heat = (fragment.addHeatmapOverlay(points, 5) as TileOverlay).options.tileProvider as HeatmapTileProvider
        assertEquals(10, heat.radius)
        assertEquals(0.5, heat.opacity, 0.0)
        assertEquals(2.0, heat.data.single().longitude, 0.0)
        assertEquals(50, ((fragment.addHeatmapOverlay(points, 80) as TileOverlay).options.tileProvider as HeatmapTileProvider).radius)
    }

    @Test fun boundsLandWith70PxPaddingOrNoneWhenTheViewIsTooSmall() {
        val (view, _, map) = openMap()
        val bounds = LatLngBounds(LatLng(10.0, 106.0), LatLng(10.1, 106.4))
        // In a 400 px wide view, the 70 px padding puts the western edge at x 70 and the eastern
        // edge at 400 - 70 = 330.
        layout(view, 400, 300)
        view.zoomToBounds(bounds)
        assertEquals(106.0, map.projection.fromScreenLocation(Point(70, 150)).longitude, 0.002)
        assertEquals(106.4, map.projection.fromScreenLocation(Point(330, 150)).longitude, 0.002)
        // At 100 px wide, two 70 px paddings would be wider than the view, so the bounds fill it
        // from 0 to 100 with no padding.
        layout(view, 100, 300)
        view.zoomToBounds(bounds)
        assertEquals(106.0, map.projection.fromScreenLocation(Point(0, 150)).longitude, 0.005)
        assertEquals(106.4, map.projection.fromScreenLocation(Point(100, 150)).longitude, 0.005)
    }

    @Test fun gesturesOffLeaveTwoFingersUntracked() {
        val (view, fragment, map) = openMap()
        view.setGestureEnable(false)
        // Pointer index 1 going down does not count as interaction while gestures are off.
        touch(fragment.mapContainer, ACTION_POINTER_DOWN or (1 shl ACTION_POINTER_INDEX_SHIFT), 0, 0f, 400f)
        assertFalse(fragment.userInteracting)
        view.setGestureEnable(true)
        // With gestures on, the same second pointer counts as interaction and turns scroll
        // gestures off until it lifts.
        touch(fragment.mapContainer, ACTION_POINTER_DOWN or (1 shl ACTION_POINTER_INDEX_SHIFT), 10, 0f, 400f)
        assertTrue(fragment.userInteracting)
        assertFalse(map.uiSettings.isScrollGesturesEnabled)
        touch(fragment.mapContainer, ACTION_POINTER_UP or (1 shl ACTION_POINTER_INDEX_SHIFT), 20, 0f, 400f)
        assertFalse(fragment.userInteracting)
        assertTrue(map.uiSettings.isScrollGesturesEnabled)
    }

    @Test fun trackingReportsIdleOnce600MsAfterTheCentreStopsAndStopsPolling() {
        val (_, fragment, _) = openMap()
        // With the camera not moving, no idle is reported through 699 ms, and by 700 ms the
        // polling task has been cleared.
        fragment.startTracking()
        scheduler.advanceTimeBy(699, MILLISECONDS)
        assertFalse("idle" in seen)
        scheduler.advanceTimeBy(1, MILLISECONDS)
        assertNull(fragment.pollingTask)
        // Another 20 s adds no second idle report, since polling has stopped.
        scheduler.advanceTimeBy(20_000, MILLISECONDS)
        assertEquals(1, seen.count { it == "idle" })
    }

    @Test fun aTouchSuppressesTheIdleReportUntilTheCentreMovesAgain() {
        val (_, fragment, _) = openMap()
        fragment.startTracking()
        scheduler.advanceTimeBy(100, MILLISECONDS)
        // A touch at 100 ms reports touched, and no idle follows in the next 5.6 s.
        touch(fragment.mapContainer, ACTION_DOWN, 0, 50f)
        scheduler.advanceTimeBy(5_600, MILLISECONDS)
        assertEquals(listOf("ready", "loaded", "touched"), seen)
        // only the longitude changes: still a move
        fragment.moveCameraTo(LatLng(10.77, 106.71), false)
        // Once the centre has moved, the idle report comes within 5 s.
        scheduler.advanceTimeBy(5_000, MILLISECONDS)
        assertEquals(listOf("ready", "loaded", "touched", "idle"), seen)
    }

    // a window wide enough for a pinch over the ScaleGestureDetector's minimum span
    @Config(qualifiers = "w600dp")
    @Test fun zoomMapViewZoomsInOneLevelOnDoubleTapAndByTwiceTheSpanChangeOnPinchThroughTheWindow() {
        // ZoomMapView is the whole content, so events sent to the window's decor view reach it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = ZoomMapView(activity)
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        val window = activity.window.decorView
        // Two taps 150 ms apart fall within the platform's double-tap timeout, so they count as a
        // double tap and zoom in one level, to 11.
        touch(window, ACTION_DOWN, 0, 100f)
        touch(window, ACTION_UP, 50, 100f)
        touch(window, ACTION_DOWN, 150, 100f)
        touch(window, ACTION_UP, 200, 100f)
        assertEquals(11f, view.map.zoom)
        touch(window, ACTION_DOWN, 1000, 10f)
        // A second pointer joins, and its second coordinate goes 410, 450, 494, so its gap to the
        // first pointer's 10 grows 400, 440, 484, ten percent each time; the zoom ends at 11.2.
        touch(window, ACTION_POINTER_DOWN or (1 shl ACTION_POINTER_INDEX_SHIFT), 1010, 10f, 410f)
        touch(window, ACTION_MOVE, 1020, 10f, 450f)
        touch(window, ACTION_MOVE, 1030, 10f, 494f)
        assertEquals(11.2f, view.map.zoom, 1e-4f)
    }
}
