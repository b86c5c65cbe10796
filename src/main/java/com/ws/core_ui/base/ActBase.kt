/*
 * Base activity that gets a view binding from the subclass, shows its root view, then calls init,
 * and owns a main-thread coroutine scope that is cancelled when the activity is destroyed.
 */
package com.ws.core_ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

abstract class ActBase<T: ViewBinding?> : AppCompatActivity()  {

    private var binding: T? = null
    /**
     * Lazy, so the scope is built on first use; SupervisorJob keeps one failed child from
     * cancelling the others.
     */
    private val actScopeDelegate = lazy { CoroutineScope(Dispatchers.Main + SupervisorJob())}
    protected val actScope by actScopeDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding?.root)
        // Called after setContentView, so the content view is already in place when init runs.
        init()
    }

    abstract fun createBinding(): T

    abstract fun init()

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so this field stops holding the destroyed activity's views.
        binding = null
        if(actScope.isActive)
            actScope.cancel("Activity is destroyed")
    }

}
