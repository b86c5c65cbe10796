package com.android.wslibrary;

import android.content.Context;

import com.android.wslibrary.data.WonderPrefs;
import com.android.wslibrary.net.ApiConfig;
import com.ws.commons.enums.Flavor;

/**
 * This is a singleton class that is initialised by passing in the context
 * of the first activity that access it.
 *
 * It keeps a reference to the base context of the app together with the
 * token it was initialised with.
 *
 */
public final class Wonderslate {

    /**
     * Boxed once, so every caller shares the same two Integer objects.
     */
    public final static Integer ZERO = Integer.valueOf(0);
    public final static Integer ONE  = Integer.valueOf(1);

    private String token = "";

    private WonderPrefs dbAccess = null;

    private Context context;
    private static Wonderslate instance = null;

    public enum Servers {
        DEV,
        QA,
        STAGING,
        PUBLISH,
        LIVE
    }

    /**
     * Static, so these hold whatever the last configure call set and stay null until the first
     * call.
     */
    public static String baseUrl;
    public static String cdnUrl;
    public static String fileUrl;
    public static String contentUrl;
    public static String quizUrl;
    public static String notesUrl;
    public static String mediaUrl;
    public static String serverUrl;
    public static String activeUrl;

    public static Servers server;

    /**
     * Private constructor to prevent instantiation
     * Use getInstance() method to obtain the instance of this class
     * @param context
     */
    private Wonderslate(Context context){
        this.context = context;
    }

    /**
     * Returns null until init has run, so callers must call init first.
     */
    public static Wonderslate getInstance(){
        return instance;
    }

    /**
     * Set the context and token to construct
     * instance
     * @param context
     * @param token String token for Wonderslate
     */
    public static synchronized void init(Context context, String token){
        // Only the first call takes effect. Later calls keep the first context and token, even
        // when they pass different ones.
        if(instance == null){
            instance = new Wonderslate(context.getApplicationContext());
            instance.setToken(token);
            instance.setContext(context.getApplicationContext());
        }
    }

    /**
     * Set the base context
     * @param context activity that needs to be stored
     */
    private void setContext(Context context){
        this.context = context;
    }

    /**
     * Set the token for initialisation
     * @param token
     */
    private void setToken(String token){
        this.token = token;
    }

    /**
     * Return the base context
     * @return context
     */
    public Context getContext(){
        return this.context;
    }

    /**
     * WonderPrefs is fetched on first use from the stored context, so init must have supplied a
     * context before this runs.
     */
    public WonderPrefs getDbAccess() {
        if(dbAccess == null)
            dbAccess = WonderPrefs.getInstance(getContext());
        return dbAccess;
    }

    /**
     * return the current token
     * @return token
     */
    public String getToken(){
        return this.token;
    }

    /**
     * Resolves the server URLs from string resources; the server is always set to LIVE.
     */
    public void configure(Flavor flavor) {
        // The URLs are read through the stored context, so init must run before configure. The
        // server is assigned before the switch, so the switch always branches on LIVE.
        server = Servers.LIVE;
        switch (server) {
            case DEV:
                serverUrl = context.getResources().getString(ResourceIds.devResId);
                mediaUrl = serverUrl;
                notesUrl = serverUrl;
                quizUrl = serverUrl;
                contentUrl = serverUrl;
                fileUrl = serverUrl;
                cdnUrl = serverUrl;
                baseUrl = serverUrl;
                break;
            case QA:
                serverUrl = context.getResources().getString(ResourceIds.qaResId);
                mediaUrl = serverUrl;
                notesUrl = serverUrl;
                quizUrl = serverUrl;
                contentUrl = serverUrl;
                fileUrl = serverUrl;
                cdnUrl = serverUrl;
                baseUrl = serverUrl;
                break;
            case STAGING:
                serverUrl = context.getResources().getString(ResourceIds.stagingResId);
                mediaUrl = serverUrl;
                notesUrl = serverUrl;
                quizUrl = serverUrl;
                contentUrl = serverUrl;
                fileUrl = serverUrl;
                cdnUrl = serverUrl;
                baseUrl = serverUrl;
                break;
            case PUBLISH:
                mediaUrl = context.getResources().getString(ResourceIds.publishResId);
                notesUrl = mediaUrl;
                quizUrl = mediaUrl;
                contentUrl = mediaUrl;
                fileUrl = mediaUrl;
                cdnUrl = mediaUrl;
                baseUrl = mediaUrl;
                serverUrl = context.getResources().getString(ResourceIds.arihantResId);
                break;
            case LIVE:
                // A null flavor throws NullPointerException at this switch before the default case
                // is reached.
                switch (flavor) {
                    case ARIHANT:
                        serverUrl = context.getResources().getString(ResourceIds.arihantResId);
                        mediaUrl = serverUrl;
                        notesUrl = serverUrl;
                        quizUrl = serverUrl;
                        contentUrl = serverUrl;
                        fileUrl = serverUrl;
                        cdnUrl = serverUrl;
                        baseUrl = serverUrl;
                        activeUrl = serverUrl;
                        break;

                    // For LIBWONDER, the content URLs come from one resource and serverUrl from
                    // another, so the two groups can point to different hosts.
                    case LIBWONDER:
                        mediaUrl = context.getResources().getString(ResourceIds.libwonderResId);
                        notesUrl = mediaUrl;
                        quizUrl = mediaUrl;
                        contentUrl = mediaUrl;
                        fileUrl = mediaUrl;
                        cdnUrl = mediaUrl;
                        baseUrl = mediaUrl;
                        serverUrl = context.getResources().getString(ResourceIds.liveResId);
                        activeUrl = serverUrl;
                        break;

                    // A flavor without a case fails here instead of keeping the URL fields from an
                    // earlier configure call.
                    default:
                        throw new IllegalArgumentException("Invalid flavor type: " +
                                flavor + ", add a case for handling " + flavor + ".");
                }

                break;
        }
        // This runs after every branch, so activeUrl equals serverUrl whenever configure returns
        // normally.
        activeUrl = serverUrl;
        ApiConfig.configure(baseUrl);
    }
}
