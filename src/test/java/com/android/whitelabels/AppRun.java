package com.android.whitelabels;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric as a user would: opens an activity, follows each activity the
 * current one starts until the app rests (nothing new for a while, the network threads included),
 * types into and taps views by id, and shows the screen (its class, its visible texts, a PNG).
 */
public final class AppRun {
    static {
        // each test restarts the stand-in server: a kept-alive connection to the old one would stall Volley until its retry
        System.setProperty("http.keepAlive", "false");
    }

    public Activity screen;
    private final java.util.Deque<Activity> below = new java.util.ArrayDeque<>();

    /** Each test starts as a fresh install: the stand-in server up, nobody signed in; after it the server stops, and Koin (the app's start starts it). */
    public static org.junit.rules.TestRule freshInstall() {
        return new org.junit.rules.ExternalResource() {
            @Override protected void before() throws Throwable {
                stub.server.StubServer.start(8089);
                WonderPublishApplication.getInstance().updateSession(false, "nil");
            }

            @Override protected void after() {
                stub.server.StubServer.stop();
                org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
            }
        };
    }

    /** Launches the manifest's launcher activity with the real application and lets the app run until it rests. */
    public static AppRun launcher() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(main);
    }

    /** The older start: the host starts SplashScreen, which routes to MainActivity. */
    public static AppRun olderStart() throws Exception {
        return open(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.android.whitelabels.Views.Activity.SplashScreen"));
    }

    /** A fresh library singleton on this test's application: it keeps the context (so the DB files) it was first given in the process. */
    public static void libraryOnThisApp() throws Exception {
        java.lang.reflect.Field single = com.android.wslibrary.Wonderslate.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
        com.android.wslibrary.Wonderslate.init(RuntimeEnvironment.getApplication(), "3");
        com.android.wslibrary.Wonderslate.getInstance().configure(com.android.whitelabels.Utils.AppFlavorConfig.INSTANCE.getFlavor());
    }

    /** Launches the app, signs in on its sign-in screen and picks the preferences the main screen asks for; rests on the main screen. */
    public static AppRun signedIn(String user, String password) throws Exception {
        return launcher().type(com.arihant.publication.R.id.etUsername, user).type(com.arihant.publication.R.id.etPass, password)
                .tap(com.arihant.publication.R.id.btnLogin).tap(com.arihant.publication.R.id.next_btn).preferences("School", "CBSE", "10");
    }

    /** On the preference wizard: picks the level, syllabus and grade, each followed by "next". */
    public AppRun preferences(String level, String syllabus, String grade) throws Exception {
        int next = com.arihant.publication.R.id.btn_next;
        return tapText(level).tap(next).tapText(syllabus).tap(next).tapText(grade).tap(next);
    }

    /** The HTTP status the stand-in server gives a signed-in call (path, token) at this moment. */
    public static int serverStatus(String path, String token) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8089/" + path).openConnection();
        c.setRequestProperty("X-Auth-Token", token);
        return c.getResponseCode();
    }

    /** Opens the activity the intent names (as its caller would start it) and lets the app run until it rests. */
    public static AppRun open(Intent intent) throws Exception {
        // Android creates the manifest's content providers (Firebase's start-up one) before the app; Robolectric leaves them to the test
        if (com.google.firebase.FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty())
            Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "com.arihant.publication.firebaseinitprovider");
        AppRun run = new AppRun();
        run.start(intent);
        return run.settle();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (screen != null && !screen.isFinishing()) below.push(screen);
        screen = Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles the main looper in 100 ms steps, follows started activities, and stops after 3 quiet seconds. */
    public AppRun settle() throws Exception {
        for (int quiet = 0, step = 0; quiet < 30 && step < 1200; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                quiet = 0;
            } else if (screen.isFinishing() && !below.isEmpty()) {
                back();
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(25);
            }
        }
        return this;
    }

    /** The shown view with this id that lies on top (a fragment added later comes later in the tree). */
    public <T extends View> T view(int id) {
        List<View> found = new ArrayList<>();
        find(screen.getWindow().getDecorView(), id, found);
        if (found.isEmpty()) throw new AssertionError("no shown view " + screen.getResources().getResourceEntryName(id) + " on " + screen.getClass().getSimpleName() + " " + texts());
        return (T) found.get(found.size() - 1);
    }

    private static void find(View v, int id, List<View> found) {
        if (!v.isShown()) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** The finished screen's caller shows again and gets its result when it asked for one. */
    private void back() {
        Activity done = screen;
        screen = below.pop();
        try {
            shadowOf(screen).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notAskedForResult) {
            // started with startActivity: nothing to deliver
        }
    }

    public AppRun type(int id, String text) {
        this.<EditText>view(id).setText(text);
        return this;
    }

    public AppRun tap(int id) throws Exception {
        view(id).performClick();
        return settle();
    }

    /** Taps the shown view that reads exactly this text (a list item, a tab). */
    public AppRun tapText(String text) throws Exception {
        List<View> found = new ArrayList<>();
        findText(screen.getWindow().getDecorView(), text, found);
        if (found.isEmpty()) throw new AssertionError("no shown \"" + text + "\" on " + screen.getClass().getSimpleName() + " " + texts());
        found.get(found.size() - 1).performClick();
        return settle();
    }

    private static void findText(View v, String text, List<View> found) {
        if (!v.isShown()) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findText(((ViewGroup) v).getChildAt(i), text, found);
    }

    public String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    /** The texts a user sees on the screen, in layout order (a field's hint when it is empty). */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 || !(t instanceof EditText) ? t.getText() : t.getHint();
            if (s != null && s.toString().trim().length() > 0) out.add(s.toString().trim());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Prints the screen's class and texts and writes target/screens/<Activity>.png. */
    public AppRun show() throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName() + " (" + file + ")");
        System.out.println("Texts: " + texts());
        return this;
    }

    /** Taps the main screen's menu button; the drawer slides open as the screen is drawn frame by frame. */
    public AppRun drawer() throws Exception {
        tap(com.arihant.publication.R.id.btnBack_hamburger);
        View root = screen.getWindow().getDecorView();
        for (int frame = 0; frame < 10; frame++) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return this;
    }

    /** Taps the shown view with this id that holds this text (a list item's card). */
    public AppRun tapItem(int id, String text) throws Exception {
        List<View> cards = new ArrayList<>(), hit = new ArrayList<>();
        find(screen.getWindow().getDecorView(), id, cards);
        for (View card : cards) findText(card, text, hit);
        for (View card : cards) if (!hit.isEmpty() && isAncestor(card, hit.get(0))) { card.performClick(); return settle(); }
        throw new AssertionError("no \"" + text + "\" in a shown " + screen.getResources().getResourceEntryName(id) + " " + texts());
    }

    private static boolean isAncestor(View a, View v) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) if (p == a) return true;
        return false;
    }

    /** Taps the button reading this text on the dialog shown last (a confirm or continue button). */
    public AppRun tapDialog(String text) throws Exception {
        List<View> found = new ArrayList<>();
        findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text, found);
        if (found.isEmpty()) throw new AssertionError("no \"" + text + "\" on the last dialog");
        found.get(0).performClick();
        return settle();
    }

    /** The stand-in server's JSON answer to a signed-in call (set-up and checks of the server's state). */
    public static org.json.JSONObject server(String path, String token) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8089/" + path).openConnection();
        c.setRequestProperty("X-Auth-Token", token);
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
    }
    /** The device is online: Robolectric's network reports no internet capability unless told (ws.networking asks for it). */
    public static void online() {
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Taps the row that shows this text: the nearest clickable view around it, or its item in a list. */
    public AppRun tapRow(String text) throws Exception {
        List<View> found = new ArrayList<>();
        findText(screen.getWindow().getDecorView(), text, found);
        if (found.isEmpty()) throw new AssertionError("no shown \"" + text + "\" on " + screen.getClass().getSimpleName() + " " + texts());
        View v = found.get(found.size() - 1);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else v.performClick();
        return settle();
    }

    /** The chapter screen's row (HRAllElementsFragment) of this resource, scrolled into view. */
    public View chapterRow(String name) {
        androidx.recyclerview.widget.RecyclerView rows = view(com.arihant.publication.R.id.newsFeedRecyclerView);
        for (int at = 0; at < rows.getAdapter().getItemCount(); at++) {
            rows.scrollToPosition(at);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < rows.getChildCount(); i++)
                if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(com.arihant.publication.R.id.feedInfoTxt)).getText())) return rows.getChildAt(i);
        }
        throw new AssertionError("no row \"" + name + "\" " + texts());
    }

    /** Taps the view with this id in the chapter screen's row of this resource. */
    public AppRun tapInRow(String name, int id) throws Exception {
        chapterRow(name).findViewById(id).performClick();
        return settle();
    }

    /** Taps the item reading this text in the popup menu shown last. */
    public AppRun tapPopup(String text) throws Exception {
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> found = new ArrayList<>();
        for (String name : (String[]) windows.getClass().getMethod("getViewRootNames").invoke(windows))
            findText((View) windows.getClass().getMethod("getRootView", String.class).invoke(windows, name), text, found);
        if (found.isEmpty()) throw new AssertionError("no popup item \"" + text + "\"");
        View item = found.get(found.size() - 1);
        while (!(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        return settle();
    }

    /** Runs the main looper until the condition holds (Volley answers on real threads), at most 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the screen's own delays pass too
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out waiting for the screen");
    }
}
