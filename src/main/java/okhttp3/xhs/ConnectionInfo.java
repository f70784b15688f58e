/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package okhttp3.xhs;

public class ConnectionInfo {
}
