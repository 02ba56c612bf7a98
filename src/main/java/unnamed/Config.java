package unnamed;

/** The signature settings a HashContext carries for its caller; HashContext only hands them back. */
public final class Config {
}
