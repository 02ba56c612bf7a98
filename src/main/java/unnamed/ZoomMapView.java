/*
 * Map view that adds double-tap zoom-in and pinch zoom, both driven by its own gesture detectors.
 * dispatchTouchEvent passes every touch to both detectors before the map sees it. While a pinch is
 * in progress the map itself receives no touches. When a focus point is set, both gestures zoom
 * around it; otherwise they use the map's default zoom centre.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.core.view.GestureDetectorCompat;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public final class ZoomMapView extends MapView {

    public static final Companion Companion = new Companion();

    public final DoubleTapListener doubleTapListener = new DoubleTapListener();
    public final ScaleListener scaleListener = new ScaleListener();

    public GestureDetectorCompat gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public Point focus;

    /**
     * True from onScaleBegin until onScaleEnd; while it is set, dispatchTouchEvent keeps touches
     * away from the map.
     */
    public boolean scaling;

    public ZoomMapView(Context context) {
        super(context);
        initGestureDetectors(context);
    }

    public final void initGestureDetectors(Context context) {
        this.gestureDetector = new GestureDetectorCompat(context, this.doubleTapListener);
        this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ScaleGestureDetector scaleGestureDetector = this.scaleDetector;
        scaleGestureDetector.onTouchEvent(event);
        GestureDetectorCompat touchDetector = this.gestureDetector;
        // The scale detector sees every event first. The map gets the event only when the tap
        // detector did not consume it and no pinch is active; onDoubleTap consuming returns true,
        // so a double tap never reaches the map.
        return (touchDetector.onTouchEvent(event) || this.scaling) || super.dispatchTouchEvent(event);
    }

    public final void setFocus(Point focus) {
        this.focus = focus;
    }

    final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // With a focus point the animated zoom-in of one level is anchored there; without one
            // it uses the map's default centre.
            Point point = focus;
            if (point != null) {
                TencentMap map = getMap();
                map.animateCamera(CameraUpdateFactory.zoomBy(1.0f, point));
                return true;
            }
            TencentMap map = getMap();
            map.animateCamera(CameraUpdateFactory.zoomBy(1.0f));
            return true;
        }
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float previousSpan;

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float span = Companion.getSpanX(scaleGestureDetector);
            float previous = previousSpan;
            // Zoom changes by twice the relative span change since the last event; a span going
            // from 200 to 220 gives factor 1.1 and a zoom of 0.2. A previous span of 0 yields
            // factor 1, so no zoom.
            float factor = previous > 0.0f ? span / previous : 1.0f;
            Point point = focus;
            if (point != null) {
                TencentMap map = getMap();
                map.moveCamera(CameraUpdateFactory.zoomBy((factor - 1) * 2, point));
            } else {
                TencentMap map = getMap();
                map.moveCamera(CameraUpdateFactory.zoomBy((factor - 1) * 2));
            }
            // Storing the span makes each step relative to the previous event, so the steps add up
            // over the pinch instead of compounding from its start.
            previousSpan = span;
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector gestureDetector) {
            scaling = true;
            // Seeds the span with the starting value so the first onScale measures change from the
            // moment the pinch began.
            previousSpan = Companion.getSpanX(gestureDetector);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
            super.onScaleEnd(detector);
        }
    }

    public static final class Companion {

        public Companion() {
        }

        @TargetApi(11)
        public final float getSpanX(ScaleGestureDetector scaleGestureDetector) {
            // Uses only the horizontal distance between pointers; getCurrentSpanX exists from API
            // level 11, which the annotation declares.
            return scaleGestureDetector.getCurrentSpanX();
        }
    }
}
