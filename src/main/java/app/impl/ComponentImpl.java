package app.impl;

/** The component a component factory makes. */
public final class ComponentImpl {
}
