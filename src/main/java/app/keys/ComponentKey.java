package app.keys;

/** The key type a component factory looks up in its container. */
public final class ComponentKey {
}
