/*
 * Models an outcome as either a non-null value or a caught exception.
 */
package com.ws.commons

sealed class Result2<out T> {
    class Success<T : Any>(val data: T): Result2<T>()

    class Failure(val exception: Exception): Result2<Nothing>()
}
