/*
 * Single-method contract that reads a string by key, with a default supplied.
 */
package app.config;

public interface StringSource {
    String getString(String key, String defaultValue);
}
