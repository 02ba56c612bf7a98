/*
 * Base for iterators that fetch one element ahead. A subclass's computeNext must set hasNextValue
 * and, when that is true, nextValue. hasNext computes once, lazily. next returns the buffered
 * value and then immediately computes the following one.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class LookaheadIterator<T>
        implements Iterator<T> {
    public boolean computed;
    public boolean hasNextValue;
    public T nextValue;

    public abstract void computeNext();

    @Override
    public boolean hasNext() {
        if (!computed) {
            computeNext();
            computed = true;
        }
        return hasNextValue;
    }

    @Override
    public T next() {
        if (!computed) {
            hasNext();
        }
        if (!hasNextValue) {
            throw new NoSuchElementException();
        }
        T ret = nextValue;
        computeNext();
        if (!hasNextValue) {
            // Drops the reference once the last element has been handed out.
            nextValue = null;
        }

        return ret;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove not supported");
    }
}
