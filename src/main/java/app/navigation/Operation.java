package app.navigation;

/** What an item of the main screen's navigation opens (AuthUtils.forNavigationId). */
public interface Operation {
}
