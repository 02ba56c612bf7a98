package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Thin forward: Kotlin's Intrinsics under the name DataRepository uses (g = checkNotNullParameter). */
public final class x42 {
    public static void g(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
