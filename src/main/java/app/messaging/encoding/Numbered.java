/*
 * Contract for types that expose a single int number through getNumber.
 */
package app.messaging.encoding;

public interface Numbered {

    int getNumber();
}
