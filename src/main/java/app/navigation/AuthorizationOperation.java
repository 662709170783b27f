package app.navigation;

/** Opens the list of pending authorizations. */
public final class AuthorizationOperation implements Operation {
}
