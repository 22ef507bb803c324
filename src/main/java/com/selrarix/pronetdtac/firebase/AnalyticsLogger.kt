/*
 * Sends one named event with a single string value packed under FirebaseAnalytics.Param.VALUE,
 * through the handle kept in MyApplication's companion rather than one fetched here.
 */
package com.selrarix.pronetdtac.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrarix.pronetdtac.MyApplication

object AnalyticsLogger {
    /**
     * Logs the event with its value to the app's FirebaseAnalytics; nothing is logged before it is set.
     */
    fun logEvent(event: String, value: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.VALUE, value)
        MyApplication.mFirebaseAnalytics?.logEvent(event, params)
    }
}
