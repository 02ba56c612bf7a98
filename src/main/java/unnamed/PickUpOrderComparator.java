/*
 * Orders books by pick-up position, ascending; a null position counts as Integer.MAX_VALUE, so
 * those books sort last.
 */
package unnamed;

import java.util.Comparator;

// pickup
public final class PickUpOrderComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t1) {
        Integer i1 = ((Book) t).getPickUpOrder();
        Integer i2 = ((Book) t1).getPickUpOrder();
        return Integer.compare(i1 == null ? Integer.MAX_VALUE : i1,
                i2 == null ? Integer.MAX_VALUE : i2);
    }
}
