/*
 * Owns the one Volley request queue and submits requests to it with a fixed timeout and no
 * retries.
 */
package com.ws.networking.volley

import android.content.Context
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyLog
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.ws.networking.ssl.AppSslSocketFactory

internal class VolleyHelper(private var context:Context) {

    /**
     * Built on first use with the application context and a custom SSL socket factory, and its
     * cache is cleared once at creation.
     */
    private val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(context.applicationContext,
            HurlStack(null, AppSslSocketFactory())
        ).apply { cache.clear() }
    }

    fun <T> addToRequestQueue(request: Request<T>?) {
        if(VolleyLog.DEBUG) {
            Log.e(TAG, "new Volley helper addToRequestQueue: ${request?.url}")
        }
        // A 60000 ms timeout with 0 retries means a slow request fails after one minute instead of
        // being sent again.
        request?.retryPolicy = DefaultRetryPolicy(
            60000,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        requestQueue?.add(request)
    }

    companion object {
        private const val TAG = "VolleyHelper"
    }
}
