/*
 * Base activity that sets its layout by resource id, marks the window secure and then calls init;
 * onDestroy cancels the lazily created main-thread coroutine scope.
 */
package com.ws.core_ui.base

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

abstract class ActBaseWithoutBinding(private val layoutId: Int): AppCompatActivity() {

    /**
     * SupervisorJob lets one child coroutine fail without cancelling the rest of the scope.
     */
    private val actScopeDelegate = lazy { CoroutineScope(Dispatchers.Main + SupervisorJob())}
    protected val actScope by actScopeDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // Block screenshots and screen recording of this activity
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // Runs last, so the layout and secure flag are set before subclass setup.
        init()
    }

    abstract fun init()

    override fun onDestroy() {
        super.onDestroy()
        if(actScope.isActive)
            actScope.cancel("Activity is destroyed")
    }
}
