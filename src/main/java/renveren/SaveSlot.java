/*
 * Plain holder pairing a string key and value with a two-byte buffer; it has no methods.
 */
package renveren;

final class SaveSlot {
    String key;
    String value;
    byte[] buffer = new byte[2];
}
