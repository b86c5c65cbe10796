/*
 * Presents a bottom sheet with email, chat and call buttons for reaching support. onCreate reads
 * resources to decide which options to hide; then onCreateView runs init, which hides those
 * buttons and routes all three clicks to onClick. Email and chat first check for a network
 * connection and show a short toast when offline. Call opens a picker of two support numbers that
 * leads to the dialer. Every path ends by dismissing the sheet, and when both chat and call are
 * hidden the sheet opens the email chooser at once instead of waiting for a tap.
 */
package com.android.whitelabels.Views.Fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.whitelabels.Utils.InternetConnectionChecker;
import com.arihant.publication.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import drift.com.drift.Drift;

public class ContactBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private final String TAG = "ContactBottomSheet";
    private LinearLayout btnEmail, btnCall, btnChat;
    private Context sContext;
    InternetConnectionChecker inc;
    /**
     * Set in onCreate, where hideEmailSupport is always false, so the email button is never
     * hidden.
     */
    private boolean hideCallSupport, hideChatOption, hideEmailSupport;

    public ContactBottomSheetFragment() {
    }

    private void init(View rootView) {
        // getContext() is the host activity here. It backs the toasts, the number picker and the
        // activities started below.
        sContext = getContext();
        inc=new InternetConnectionChecker();
        btnEmail = (LinearLayout) rootView.findViewById(R.id.bottomSheetBtnEmail);
        btnChat = (LinearLayout) rootView.findViewById(R.id.bottomSheetBtnChat);
        btnCall = (LinearLayout) rootView.findViewById(R.id.bottomSheetBtnCall);
        if (hideCallSupport) {
            btnCall.setVisibility(View.GONE);
        }
        if (hideChatOption) {
            btnChat.setVisibility(View.GONE);
        }
        btnEmail.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        btnCall.setOnClickListener(this);
    }

    private boolean isInternetNotAvailable() {
        return !inc.isNetworkConnected(sContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottomSheetBtnChat:
                if (isInternetNotAvailable()) {
                    Toast.makeText(sContext, getResources().getString(R.string.internet_connection_offline_text_short), Toast.LENGTH_SHORT).show();
                } else {
                    // API 19 and above open the chat SDK's conversation screen; older devices get
                    // a toast instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Drift.showConversationActivity(sContext);
                    } else {
                        Toast.makeText(sContext, "Chatting not supported on this device.", Toast.LENGTH_SHORT).show();
                    }

                }
                // The sheet closes whether or not the chat opened.
                dismiss();
                break;
            case R.id.bottomSheetBtnEmail:
                sendEmail();

                break;
            case R.id.bottomSheetBtnCall:

                AlertDialog.Builder builder = new AlertDialog.Builder(sContext);
                builder.setTitle(getResources().getString(R.string.customer_support_select_title));

                // Both numbers come from string resources, and the one tapped is turned into a
                // tel: URI.
                final String[] num = {getResources().getString(R.string.support_call1), getResources().getString(R.string.support_call2)};
                builder.setItems(num, (DialogInterface dialog, int which) -> {
                    String selectednum = num[which];
                    // ACTION_DIAL only fills in the dialer, so no call starts without the user. A
                    // device with no dialer throws ActivityNotFoundException, which is shown as a
                    // toast.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selectednum));
                    dialog.dismiss();
                    try {
                        sContext.startActivity(dialIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(sContext, "Calling not supported on this device.", Toast.LENGTH_SHORT).show();
                    }
                });
                AlertDialog dialogs = builder.create();
                dialogs.show();
                dismiss();
                break;
        }
    }

    private void sendEmail() {
        if (isInternetNotAvailable()) {
            Toast.makeText(sContext, getResources().getString(R.string.internet_connection_offline_text_short), Toast.LENGTH_SHORT).show();
        } else {
            String recipient = "support@books.example";

            // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with the recipient
            // already filled in.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", recipient, null));

            sContext.startActivity(Intent.createChooser(intent, "Send email..."));
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call option is hidden when the first support number resource holds the text "null",
        // in any letter case.
        hideCallSupport = getResources().getString(R.string.support_call1).equalsIgnoreCase("null");
        hideChatOption = getResources().getBoolean(R.bool.disable_drift);
        hideEmailSupport = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contactus_bottom_sheet, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Open email directly when chat and call options are disabled
        if (hideChatOption && hideCallSupport && !hideEmailSupport) {
            sendEmail();
            dismiss();
        }
    }
}
