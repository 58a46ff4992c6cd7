/*
 * Declares three display modes for a signature field; the enum has no behavior of its own.
 */
package unnamed;

public enum SignatureFieldDisplay {
  INVISIBLE, FIELD_NAME, FIELD_RECTANGLE
}
