package unnamed;

import com.qupworld.mapprovider.map.QUpMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The listeners a map reports to, and the night style it applies once ready.
 */
public interface MapCallbacks {
    void setMapListener(QUpMap.MapListener listener);

    void setCameraIdleListener(Function0<Unit> listener);

    void setMarkerClickListener(Function1<Object, Unit> listener);

    void setMarkerInfoListener();

    void setDeferredStyle();
}
