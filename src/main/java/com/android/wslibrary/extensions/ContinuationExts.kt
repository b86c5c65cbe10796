/*
 * Helpers resume a suspended coroutine, either with a value or with a failure that carries a code
 * and a method name.
 */
package com.android.wslibrary.extensions

import kotlinx.coroutines.CancellableContinuation

object ContinuationExts {
    @JvmStatic
    fun <T> CancellableContinuation<T>.resumeWithError(methodName : String? , spCode: Int) : Unit {
        // The message reads "<spCode> - <methodName>", and a null name prints as "null".
        this.resumeWith(Result.failure(Exception("$spCode - $methodName")))
    }

    @JvmStatic
    fun <T> CancellableContinuation<T>.resumeWithValue(value: T) = this.resumeWith(Result.success(value))
}
