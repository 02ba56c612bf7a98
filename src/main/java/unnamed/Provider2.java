/*
 * Declares a single method that supplies a ProvidedValue on demand.
 */
package unnamed;

public interface Provider2
{
    ProvidedValue get();
}
