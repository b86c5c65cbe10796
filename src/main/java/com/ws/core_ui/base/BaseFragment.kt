/*
 * Drives a fixed lifecycle order. onCreate hands the arguments to initArguments, and onCreateView
 * builds the binding. onViewCreated opens a new main-thread scope and only then runs initView,
 * load and sets the loaded flag. onResume calls whenResumed each time. onDestroyView cancels the
 * scope and drops the binding, so subclasses may use both only between onCreateView and
 * onDestroyView.
 */
package com.ws.core_ui.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * A fragment on a view binding: reads its arguments, inflates the binding, then initView and load
 * run once the view exists; fragScope lives as long as the view.
 */
abstract class BaseFragment<B> : Fragment() {
    /**
     * Null before onCreateView and again after onDestroyView.
     */
    protected var binding: B? = null
    protected var fragScope: CoroutineScope? = null
    private var loaded = false

    abstract fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): B
    open fun initArguments(arguments: Bundle?) {}
    abstract fun initView()
    abstract fun load()
    open fun whenResumed() {}

    fun isFragmentLoaded() = loaded
    fun getHostActivity(): Activity = requireActivity()
    fun showToast(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArguments(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = inflateViewBinding(inflater, container)
        // When B is not a ViewBinding the safe cast yields null and the fragment gets no view.
        return (binding as? ViewBinding)?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // SupervisorJob keeps one failing child coroutine from cancelling the scope or its
        // siblings; a new scope is made per view because the last one was cancelled.
        fragScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        initView()
        load()
        // Set only after load returns and never reset, so it stays true when the view is
        // recreated.
        loaded = true
    }

    override fun onResume() {
        super.onResume()
        whenResumed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling first stops the view's coroutines before the binding they may use is cleared.
        fragScope?.cancel()
        fragScope = null
        binding = null
    }
}
