/*
 * Holds two feature flags that are parsed from JSON.
 */
package unnamed;

import com.google.gson.Gson;
import kotlin.jvm.internal.Intrinsics;

public final class FleetInfo extends BaseInfo {
    public boolean editDestination;
    public boolean pobTimer;

    public final boolean isEditDestination() {
        return this.editDestination;
    }

    public final boolean isPobTimer() {
        return this.pobTimer;
    }

    /**
     * Parses obj.toString() as JSON into a new FleetInfo and leaves this instance untouched. A
     * null argument throws, and so does a null result from Gson, such as for empty input.
     */
    public final FleetInfo get(Object obj) {
        Intrinsics.checkNotNullParameter(obj, "object");
        Object fromJson = new Gson().fromJson(obj.toString(), (Class) FleetInfo.class);
        Intrinsics.checkNotNullExpressionValue(fromJson, "Gson().fromJson(`object`.toString(), FleetInfoResponse::class.java)");
        return (FleetInfo) fromJson;
    }
}
