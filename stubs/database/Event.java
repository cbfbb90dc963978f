// Stand-in for the pattern server's error (not served).
package database;

public final class Event {
}
