/*
 * Pairs an int tag with a value; the constructor accepts only a String.
 */
package app.messaging.encoding;

public class TagValue {

    public int tag;
    public Object value;

    public TagValue(int tag, String value) {
        this.tag = tag;
        this.value = value;
    }
}
