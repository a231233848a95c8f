/*
 * Single-method contract that resolves a string for a key, given a default.
 */
package app.config;

public interface StringResolver {
    String resolve(String key, String defaultValue);
}
