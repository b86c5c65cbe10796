/*
 * Shows a full-screen dialog for writing or editing a note on a selected quote. showWithAnnotation
 * stores the JSON and listener as plain fields before showing, and onActivityCreated fills the
 * quote, any existing note and the current server time, then wires the buttons. Done reports the
 * typed text through onUpdate when the JSON already had non-empty "text", otherwise through onNew,
 * then dismisses. Every other close, such as the close button or back, reports onDismiss instead,
 * and isFromDone tells the two apart in onDismiss.
 */
package com.android.whitelabels.Views.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.android.whitelabels.ViewIds
import com.android.wslibrary.time.ServerTimeHelper
import com.arihant.publication.R

import org.json.JSONObject

class NotesBottomSheetFragment : DialogFragment() {
    /**
     * On a close, the listener gets one of onUpdate or onNew from Done, or onDismiss from any
     * other path.
     */
    interface OnNoteEditListener {
        fun onUpdate(text: String)
        fun onNew(text: String)
        fun onDismiss()
    }

    /**
     * Read for "quote" and an optional "text"; the empty default makes optString return "" for
     * both.
     */
    private var selected = JSONObject()

    private var listener: OnNoteEditListener? = null


    companion object {
        private const val TAG = "ContactBottomSheet"

        @JvmStatic
        fun showWithAnnotation(
            manager: FragmentManager?,
            selected: JSONObject,
            listener: OnNoteEditListener?
        ) {
            // The fields are set before show so they exist when onActivityCreated runs; with a
            // null manager nothing is shown.
            NotesBottomSheetFragment().apply {
                this.selected = selected
                this.listener = listener
                manager?.let {
                    show(it, TAG)
                }
            }
        }
    }

    /**
     * Set only by Done, so that onDismiss can skip the onDismiss callback for that close.
     */
    private var isFromDone = false
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A recreated instance has lost its quote and listener, so it is closed.
        if (savedInstanceState != null && listener == null) {
            dismissAllowingStateLoss()
            return
        }
        dialog?.let {
            // The window is stretched to the full screen and the soft keyboard is forced open for
            // typing.
            it.window?.run {
                attributes?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        view?.findViewById<TextView>(ViewIds.quoteText)
            ?.text = selected.optString("quote")


        // optString gives "" for a missing key, so an absent or empty "text" both become null and
        // the sheet stays in new-note mode.
        var note: String? = selected.optString("text")
        if (note?.isEmpty() == true) {
            note = null
        }
        note?.let { text ->
            view?.findViewById<EditText>(ViewIds.noteInput)?.setText(text)
            isUpdate = true
        }

        // Stamped with the server's current time when the sheet opens, using the 12-hour pattern
        // "hh:mm a".
        view?.findViewById<TextView>(ViewIds.noteTime)?.text =
            ServerTimeHelper.getInstance().currentTime.toString("hh:mm a")

        view?.findViewById<EditText>(ViewIds.noteInput)?.requestFocus()

        view?.findViewById<TextView>(ViewIds.doneButton)?.setOnClickListener {
            isFromDone = true
            // An empty input yields "" rather than null, and it is still sent to the listener.
            val event = view?.findViewById<EditText>(ViewIds.noteInput)
                ?.text?.toString() ?: ""
            if (isUpdate) {
                listener?.onUpdate(event)
            } else {
                listener?.onNew(event)
            }
            // This dismissal reaches onDismiss with isFromDone true, so onDismiss is not also
            // called on the listener.
            dismissAllowingStateLoss()
        }

        view?.findViewById<ImageView>(ViewIds.closeButton)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_note_bottom_sheet, container, false)
    }

    /**
     * True only when the incoming JSON carried a non-empty note, which routes Done to onUpdate.
     */
    private var isUpdate = false

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        if (!isFromDone) {
            listener?.onDismiss()
        }
        // Cleared after each dismissal so the flag never carries over to a later close of this
        // instance.
        isFromDone = false
    }
}
