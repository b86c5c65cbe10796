/*
 * Shows a fragment where the user types an access code for a book, asks the view model to validate
 * it, and either hands a valid allocation to the listener or shows an error. The bookId and
 * forInstitute arguments come from the bundle written by newInstance, and forInstitute decides how
 * the response's status is derived. Each submit launches a main-dispatcher coroutine that shows a
 * progress bar while the request suspends, then restores the form and reacts to the Result2.
 */
package com.ws.access_code.ui

import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.lib.accesscode.R
import app.lib.accesscode.databinding.AccessCodeDialogBinding
import app.extensions.hide as hideView
import app.extensions.setAccentColorForLockAnim
import app.extensions.showToastFromFragment
import app.extensions.show as showView
import com.android.whitelabels.enums.AccessCodeStatus
import app.ui.fragment.BaseListenerFragment
import com.ws.access_code.data.model.AccessCodeRequest
import com.ws.access_code.data.model.AccessCodeResponse
import com.ws.commons.Result2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class AccessCodeDialog :
    BaseListenerFragment<AccessCodeDialogBinding, AccessCodeDialog.AccessCodeListener>() {

    private val viewModel: AccessCodeViewModel by viewModel()

    /**
     * Stays empty when no bookId argument was given, and is still sent in the request.
     */
    private var bookId: String = ""

    private var forInstitute = false
    override fun inflateViewBinding(
        inflater: LayoutInflater,
        group: ViewGroup?
    ): AccessCodeDialogBinding {
        return AccessCodeDialogBinding.inflate(inflater, group, false)
    }

    /**
     * The keys must match those written in newInstance. A null bundle keeps the defaults, and a
     * missing bookId becomes empty.
     */
    override fun initArguments(bundle: Bundle?) {
        bundle?.apply {
            bookId = getString("bookId") ?: ""
            forInstitute = getBoolean("forInstitute")
        }
    }

    override fun initView() {
        binding?.apply {
            lockAnim.apply {
                setAnimation(R.raw.lock_animation)
                setAccentColorForLockAnim()
            }
            errorText.hideView()
            accessCodeInput.apply {
                // Typed letters are upper-cased as entered, so the submitted code is in capitals.
                filters = arrayOf(InputFilter.AllCaps())
                requestFocus()
            }
            // Click is consumed without any action
            defaultButton.setOnClickListener { }
            submitButton.setOnClickListener {
                val accessCode = accessCodeInput.text.toString()
                // Empty or whitespace-only input only triggers a toast and sends no request.
                if (accessCode.isBlank()) {
                    showToastFromFragment(this@AccessCodeDialog, "Please enter a valid Access Code.")
                } else {
                    validateAccessCode(accessCode, bookId)
                }
            }
        }
    }

    override fun load() {}

    private fun setErrorText(msg: String?) {
        binding?.apply {
            // A null message falls back to the default error string, which is what every failed
            // request shows.
            errorText.text = msg ?: getString(R.string.default_error_message)
            errorText.showView()
        }
    }

    /**
     * The progress bar and content layout are toggled opposite each other, so only one is visible
     * at a time.
     */
    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            binding?.progressBar?.showView()
            binding?.contentLayout?.hideView()
        } else {
            binding?.progressBar?.hideView()
            binding?.contentLayout?.showView()
        }
    }

    private fun validateAccessCode(accessCode: String, bookId: String) {
        // The UI calls after the suspending request resume on the main thread. All binding access
        // uses safe calls, so UI updates become no-ops if the view is gone.
        CoroutineScope(Dispatchers.Main).launch {
            Log.i("AccessCodeDialog", "validateAccessCode: Checking...")
            showLoading(true)
            // Clears the previous attempt's error before the new request starts.
            binding?.errorText?.hideView()
            when (val result = viewModel.requestAccessCode(
                AccessCodeRequest(
                    accessCode = accessCode,
                    bookId = bookId
                )
            )) {
                is Result2.Failure -> {
                    Log.i("AccessCodeDialog", "validateAccessCode: Failure")
                    showLoading(false)
                    setErrorText(null)
                }
                is Result2.Success -> {
                    showLoading(false)
                    val response = result.data
                    // The same response can yield a different status depending on forInstitute.
                    val status = response.getStatus(forInstitute)
                    Log.i("AccessCodeDialog", "validateAccessCode: " + status)
                    when (status) {
                        // Only ALLOCATED counts as success and is passed to the listener. Loading
                        // is already hidden, and the dialog does not dismiss itself here.
                        AccessCodeStatus.ALLOCATED -> {
                            listener?.onAccessCodeValid(response)
                        }
                        else -> {
                            // Every other status shows its own message, or the default text when
                            // that message is null.
                            setErrorText(status.msg)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * With the defaults, the request carries an empty bookId and the status is read without
         * institute handling.
         */
        fun newInstance(bookId: String = "", forInstitute: Boolean = false) =
            AccessCodeDialog().apply {
                arguments = bundleOf(
                    "bookId" to bookId,
                    "forInstitute" to forInstitute
                )
            }
    }

    /**
     * Implemented by the host that receives the response once the code is allocated.
     */
    interface AccessCodeListener {
        fun onAccessCodeValid(accessCodeResponse: AccessCodeResponse?)
    }
}
