/*
 * Shows the discussion board page inside a WebView and lets that page trigger native actions.
 * onCreateView binds the views through ButterKnife and calls init. init builds webLink from
 * Wonderslate.cdnUrl and the stored access token, then calls loadWibView, which configures the
 * WebView, registers JSInterface and loads the link. Page scripts call JSInterface methods to
 * share text to another app, to open WSAskDoubtsActivity in question or answer mode, or to have
 * LandingActivity navigate elsewhere. A load error swaps the page for a blank one and shows the
 * error layout, and the progress bar is hidden once loading reaches 100.
 */
package com.android.whitelabels.Views.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.whitelabels.Views.Activity.LandingActivity;
import com.android.whitelabels.Views.Activity.WSAskDoubtsActivity;
import com.android.whitelabels.WonderPublishApplication;
import com.android.wslibrary.Wonderslate;
import com.arihant.publication.R;

/**
 * The three bound views must be set before init runs, because loadWibView dereferences all of
 * them.
 */
public class WSDoubtsFragment extends Fragment {
    private static final String TAG = "WSDoubtsFragment";
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.noDatalayout)
    LinearLayout webPageErrorLayout;

    /**
     * Each init overwrites this with Wonderslate.cdnUrl; being static, the last value set is
     * shared by every instance and by any code reading WSDoubtsFragment.service.
     */
    public static String service;
    /**
     * Empty until init builds it; loadWibView loads whatever this holds at the time.
     */
    private String webLink = "";
    private View rootView;

    // Check if app is already install or not
    private boolean checkAppInstall(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package id the package manager does
        // not know, which maps to false. Any other exception, such as one from a null activity,
        // propagates to the caller.
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opening "Ask And Answer Question" window
     */
    private void openAskAndAnswerQuestionWindow(boolean isAnswer, String timeStamp, String machineId, String processId, String counter) {
        try {
            Intent intent = new Intent(getActivity(), WSAskDoubtsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("IS_ANSWER", isAnswer);
            // The four identifiers are attached only in answer mode; question mode sends just
            // IS_ANSWER=false, so the receiving activity must not expect them then.
            if (isAnswer) {
                intent.putExtra("TIMESTAMP", timeStamp);
                intent.putExtra("MACHINE_ID", machineId);
                intent.putExtra("PROCESS_ID", processId);
                intent.putExtra("COUNTER", counter);
            }
            startActivity(intent);
            // Called after startActivity so the slide animation applies to the transition just
            // started.
            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share on whatsapp
     */
    private void shareOnWhatsApp(String title, String url) {
        try {
            // Title and URL are joined with no separator, so a title of "Read " and a URL of "x/1"
            // give "Read x/1".
            String text = title + url;
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // Restricting the intent to one package makes startActivity throw
            // ActivityNotFoundException when that app is absent, and the inner catch turns that
            // into a toast.
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            try {
                getActivity().startActivity(waIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        try {
            // getAccessToken must return non-null; a null token throws on equalsIgnoreCase and is
            // caught below, which leaves webLink empty and nothing loaded.
            service = Wonderslate.cdnUrl;
            if (!WonderPublishApplication.getInstance().getDataManager().getAccessToken().equalsIgnoreCase("nil")) {
                String accessToken = WonderPublishApplication.getInstance().getDataManager().getAccessToken();
                webLink = service + "discussion/discussionBoard?tokenId=" + accessToken + "&appType=android";
                loadWibView();
            } else {
                String accessToken = WonderPublishApplication.getInstance().getDataManager().getAccessToken();
                webLink = service + "discussion/discussionBoard?tokenId=" + accessToken + "&appType=android";
                loadWibView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWibView() {

        try {
            // JavaScript must be on for the page to reach the interface registered below.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
            webView.getSettings().setDisplayZoomControls(false);
            // Returning true consumes every long click, so the WebView's default long-press
            // handling, such as text selection, never starts.
            webView.setOnLongClickListener(v -> true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Remote debugging of page content is turned on only from KitKat, where the API
            // exists, and only when the app is built debuggable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // Clearing the cache, disk files included, makes each load fetch the board again.
            webView.clearCache(true);
            // Page scripts reach the bridge through a global object with this name; only methods
            // annotated @JavascriptInterface are exposed to them.
            webView.addJavascriptInterface(new JSInterface(getActivity()), "JSInterface");
            webView.setWebViewClient(new WebViewClient());


            // A WebView holds a single WebViewClient, so this client replaces the one set on the
            // previous line.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    try {
                        // Loading a blank page hides the WebView's own error page behind the error
                        // layout.
                        webView.loadUrl("about:blank");
                        webPageErrorLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Source ids longer than 10 characters are logged with their first 10
                    // characters dropped, and shorter ones log only the message and line. A null
                    // message logs nothing.
                    if (consoleMessage != null && consoleMessage.sourceId().length() > 10) {
                        Log.e(TAG, consoleMessage.message() + " -- From line "
                                + consoleMessage.lineNumber() + " of "
                                + consoleMessage.sourceId().substring(10));
                    } else if (consoleMessage != null) {
                        Log.e(TAG, consoleMessage.message() + " -- From line "
                                + consoleMessage.lineNumber());
                    }
                    // Returning true marks the message as handled, so the default console logging
                    // does not repeat it.
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    // The bar is hidden only at full progress, and nothing in this fragment shows
                    // it again, so later in-page loads run without it.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);

                    }
                }
            });

            // Hiding the error layout before loading clears the state a previous failed load left
            // behind.
            webPageErrorLayout.setVisibility(View.GONE);

            webView.loadUrl(webLink);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ws_doubts, container, false);
        ButterKnife.bind(this, rootView);

        // init needs the views bound above, so it must follow ButterKnife.bind.
        init();

        return rootView;
    }

    /**
     * Sends title followed by ImagelLink as plain text to targetApp only. If checkAppInstall
     * reports the app missing, a toast asks to install it instead. Any exception, including a
     * failed startActivity, gives the generic toast.
     */
    public void sharingToSocialMedia(String targetApp, String title, String ImagelLink) {
        try {
            String shareBody = title + ImagelLink;
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, shareBody);
            if (checkAppInstall(targetApp)) {
                i.setPackage(targetApp);
                startActivity(i);
            } else {
                Toast.makeText(requireContext(), "Install application first", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Application have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * WebView calls these annotated methods on its own background thread, not the UI thread. Each
     * method catches its own exceptions, so a failure never reaches the page.
     */
    private class JSInterface {
        Context mContext;

        JSInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void shareEvent(String title, String desc, String imagelink) {
            try {
                Log.d("shareEvent", "==========================    " + title + "   " + desc + "    " + imagelink);
                // desc is only logged; the shared text is the title followed by imagelink.
                WSDoubtsFragment.this.sharingToSocialMedia("com.facebook.katana", title, imagelink);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openAnswerEvent(String timestamp, String machineId, String processId, String counter) {
            try {
                WSDoubtsFragment.this.openAskAndAnswerQuestionWindow(true, timestamp, machineId, processId, counter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void openQuestionEvent() {
            try {
                // Empty strings fill the id parameters, which question mode does not attach.
                WSDoubtsFragment.this.openAskAndAnswerQuestionWindow(false, "", "", "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void backToDashboard() {
            // Each back method needs the host activity to be a LandingActivity. A different host
            // or a detached fragment throws, and the exception is only printed.
            try {
                ((LandingActivity) WSDoubtsFragment.this.getActivity()).doNavigationFromFlashcard("Dashboard");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void backToHome() {
            try {
                ((LandingActivity) WSDoubtsFragment.this.getActivity()).doNavigationFromFlashcard("Home");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void backToFlashcard() {
            try {
                ((LandingActivity) WSDoubtsFragment.this.getActivity()).doNavigationFromFlashcard("Flashcard");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
