package unnamed;

/** The key parameters a HashContext carries for its caller; HashContext only hands them back. */
public final class Parameters {
}
