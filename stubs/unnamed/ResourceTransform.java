package unnamed;

/** Stand-in for Glide 3's Transformation shape (no served Glide has it): what MultiTransformation chains. */
public interface ResourceTransform<T> {
    ResourceHolder<T> transform(ResourceHolder<T> resource, int outWidth, int outHeight);

    String getId();
}
