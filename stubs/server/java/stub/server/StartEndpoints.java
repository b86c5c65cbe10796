/*
 * Start and sign-in endpoints of the stand-in server: the site's switch (may the app go on), its clock and
 * newest app version, password reset and change, the devices a user is signed in on, and the session limit that
 * decides allowLogin. Computed from State's users and tokens and the seed's "site" settings.
 */
package stub.server;

import com.google.gson.JsonObject;
import java.util.*;

import static stub.server.State.obj;
import static stub.server.State.s;

final class StartEndpoints {
    private final State st;
    private final JsonObject site;
    private final Map<String, Set<String>> devices = new HashMap<>(); // user -> device ids

    StartEndpoints(State st, JsonObject seed) {
        this.st = st;
        site = seed.has("site") ? seed.getAsJsonObject("site").deepCopy() : new JsonObject();
    }

    /** Changes a site setting (shouldContinue, message, appVersion...), as the server's operator would. */
    void set(String key, String value) { site.addProperty(key, value); }

    /** api/checkServerStatus: {shouldContinue: "yes"|"no", message}. */
    JsonObject serverStatus() {
        return obj("shouldContinue", site.has("shouldContinue") ? s(site, "shouldContinue") : "yes", "message", site.has("message") ? s(site, "message") : "");
    }

    /** api/getAppVersion: {appVersion: {appVersion, forceUpdate, details}}. */
    JsonObject appVersion() {
        return obj("appVersion", obj("appVersion", site.has("appVersion") ? s(site, "appVersion") : "10.0",
                "forceUpdate", site.has("forceUpdate") ? s(site, "forceUpdate") : "", "details", site.has("updateDetails") ? s(site, "updateDetails") : ""));
    }

    /** Whether the user may open one more session: fewer signed-in sessions than the site's maxSessions. */
    boolean allowLogin(JsonObject user) {
        int max = site.has("maxSessions") ? site.get("maxSessions").getAsInt() : Integer.MAX_VALUE;
        return user == null || st.sessions(s(user, "username")) < max;
    }

    /** wonderpublish/getFilterData (BookService.fetchFilterData): the shop list's books and tags, pages counted from 1. */
    Object filterData(State.Req r) {
        String page = r.p("pageNo");
        r.params.put("pageNo", String.valueOf(page == null || page.isBlank() ? 0 : Math.max(0, Integer.parseInt(page.trim()) - 1)));
        return st.shopBooks(r);
    }

    /** api/forgotPassword: sends an OTP to the account's email (else mobile); status "OK", or "Fail" for no account. */
    JsonObject forgotPassword(State.Req r) {
        JsonObject u = st.findUser(r.need("username"));
        if (u == null) return obj("status", "Fail");
        st.issueOtp(s(u, "email").isEmpty() ? s(u, "mobile") : s(u, "email"));
        return obj("status", "OK");
    }

    /** api/changePassword: sets password; when oldPassword is given it must match, else status "failed". */
    JsonObject changePassword(State.Req r) {
        JsonObject u = st.user(r.user());
        String old = r.p("oldPassword");
        if (old != null && !old.isEmpty() && !old.equals(s(u, "password"))) return obj("status", "failed");
        u.addProperty("password", r.need("password"));
        return obj("status", "OK");
    }

    /** api/addLoggedInDevice and api/removeLoggedInDevice: the signed-in user's devices. */
    JsonObject device(State.Req r, boolean add) {
        Set<String> ids = devices.computeIfAbsent(r.user(), k -> new LinkedHashSet<>());
        if (add) ids.add(r.need("deviceId")); else ids.remove(r.need("deviceId"));
        return obj("status", "OK", "devices", ids.size());
    }
}
