/*
 * Applies several Glide transformations in sequence, feeding each one's output to the next and
 * returning the last result. Intermediate resources are recycled once they are no longer needed.
 * The id joins the ids of all members in order and is cached after the first call.
 */
package unnamed;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.util.Arrays;
import java.util.Collection;

public class MultiTransformation<T> implements Transformation<T> {
    public final Collection<? extends Transformation<T>> transformations;
    public String id;

    @SafeVarargs
    public MultiTransformation(Transformation<T>... transformations) {
        // An empty argument list throws IllegalArgumentException, so transform always runs at
        // least one step.
        if (transformations.length < 1) {
            throw new IllegalArgumentException(
                    "MultiTransformation must contain " + "at least one Transformation");
        }
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
        Resource<T> previous = resource;

        for (final Transformation<T> transformation: transformations) {
            final Resource<T> transformed = transformation.transform(previous, outWidth, outHeight);
            // An intermediate result is recycled unless it is the caller's input or is what the
            // next step returned. Example: if A returns new R1 and B returns R1 unchanged, R1 is
            // kept.
            if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
                previous.recycle();
            }
            previous = transformed;
        }

        return previous;
    }

    @Override
    public String getId() {
        // Computed on first call; with member ids "a" and "b" the result is "ab".
        if (id == null) {
            StringBuilder sb = new StringBuilder();
            for (Transformation<T> transformation: transformations) {
                sb.append(transformation.getId());
            }
            id = sb.toString();
        }

        return id;
    }
}
