// Stand-in for the outside package `analytics.user.identity.client` (no registry serves it): it only
// keeps the user last set. Only the members the app calls.
package analytics.user.identity.client;

import java.util.Map;

public final class UserIdentity {
    private static String userId, email;

    private UserIdentity() {}

    public static void setUser(String id, String mail, Map<String, String> traits) {
        userId = id;
        email = mail;
    }
}
