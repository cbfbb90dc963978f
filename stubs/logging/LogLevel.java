// Stand-in for a library's log levels (obfuscated, not served), in rising order.
package logging;

public enum LogLevel {
    DEBUG, INFO, WARNING, ERROR
}
