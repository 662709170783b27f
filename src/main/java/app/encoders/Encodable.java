/*
 * Marker annotation with no members, kept under Java's default CLASS retention.
 */
package app.encoders;

public @interface Encodable {
}
