// Stand-in for a library interface (obfuscated, not served): a supplier of a value.
package supply;

public interface ValueProvider {
    Object get();
}
