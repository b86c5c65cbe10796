package app.extensions

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/**
 * useAnim runs after the container call, on the same transaction, before commit() is called.
 */
internal fun AppCompatActivity.addFragment(@IdRes containerId: Int, fragment: Fragment, useAnim: ((FragmentTransaction) -> Unit)? = null) {
    supportFragmentManager.beginTransaction().apply {
        add(containerId, fragment)
        useAnim?.invoke(this)
    }.commit()
}

/**
 * Same order as addFragment; a null useAnim leaves the transaction as it is.
 */
internal fun AppCompatActivity.replaceFragment(@IdRes containerId: Int, fragment: Fragment, useAnim: ((FragmentTransaction) -> Unit)? = null) {
    supportFragmentManager.beginTransaction().apply {
        replace(containerId, fragment)
        useAnim?.invoke(this)
    }.commit()
}
