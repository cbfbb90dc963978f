// Stand-in for a library interface (obfuscated, not served): something that holds a state.
package holder;

public interface StateHolder {
    Object getState();
}
