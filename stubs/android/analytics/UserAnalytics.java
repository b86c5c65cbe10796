// Stand-in for the outside analytics package `analytics` (no registry serves it): it only keeps the
// user last identified. Only the members the app calls.
package analytics;

import java.util.Map;

public final class UserAnalytics {
    private static String userId, email;

    private UserAnalytics() {}

    public static void identifyUser(String id, String mail, Map<String, String> traits) {
        userId = id;
        email = mail;
    }
}
