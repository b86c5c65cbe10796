/*
 * Base fragment that casts its host context to the listener type on attach and clears the listener
 * on detach.
 */
package app.ui.fragment

import android.content.Context
import com.ws.core_ui.base.BaseFragment

abstract class BaseListenerFragment<Binding, Listener>
    : BaseFragment<Binding>() {

    var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The subclass hook runs before the listener is assigned, so listener is still null inside
        // whenAttached.
        whenAttached(context)

        // Created but never thrown; the cast below is unchecked
        RuntimeException("$context must implement OnFragmentInteractionListener")
        listener = context as Listener
    }

    open fun whenAttached(context: Context) {}

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener on detach stops the fragment from holding a reference to a host it
        // has left.
        listener = null
    }
}
