/*
 * Immutable holder for one string fixed at construction.
 */
package app.model;

public final class TextHolder {

    public TextHolder(String text) {
        this.value = text;
    }

    public final String value;
}
