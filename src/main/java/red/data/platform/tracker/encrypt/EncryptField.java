/*
 * An empty class declaring no fields, constructors or methods.
 */
package red.data.platform.tracker.encrypt;

public class EncryptField {
}
