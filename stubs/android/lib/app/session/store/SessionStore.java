// Stand-in for the outside session-store library (no registry serves it): it holds nothing
// between runs, so clearing it at sign-out has nothing to remove. Only the members the app calls.
package lib.app.session.store;

public final class SessionStore {
    private SessionStore() {}

    public static void clear() {}
}
