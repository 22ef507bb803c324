/*
 * Logs through FirebaseAnalytics.getInstance for the given context, so unlike AnalyticsLogger it
 * does not need MyApplication's stored handle to be set first.
 */
package com.selrarix.pronetdtac.tracker

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object EventLogger {
    /**
     * Logs the category as an event, with the action as its parameter.
     */
    fun sendEvent(context: Context, category: String, action: String) {
        val params = Bundle()
        params.putString("action", action)
        FirebaseAnalytics.getInstance(context).logEvent(category, params)
    }
}
