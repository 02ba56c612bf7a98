package unnamed;

/** Stand-in for Glide 3's Resource shape: a value that is released once no step needs it. */
public interface ResourceHolder<T> {
    void release();
}
