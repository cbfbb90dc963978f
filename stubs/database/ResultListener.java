// Stand-in for the pattern server's value listener (not served).
package database;

public interface ResultListener {
    void onResult(DataSnapshot snapshot);

    void onEvent(Event event);
}
