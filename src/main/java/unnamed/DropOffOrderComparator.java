/*
 * Orders books by drop-off position, ascending; a null position counts as Integer.MAX_VALUE, so
 * those books sort last.
 */
package unnamed;

import java.util.Comparator;

// drop off
public final class DropOffOrderComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t1) {
        Integer i1 =  ((Book) t).getDropOffOrder();
        Integer i2 =  ((Book) t1).getDropOffOrder();
        return Integer.compare(i1 == null ? Integer.MAX_VALUE : i1,
                i2 == null ? Integer.MAX_VALUE : i2);
    }
}
