/*
 * Declares an empty final class with no fields or methods.
 */
package b5;

public final class a1 {}
