// Stand-in for Facebook app events, a sign-in service: it only counts the app as active or not,
// and sends nothing.
package com.facebook.appevents

import android.content.Context

/**
 * isActive is this stub's own; the SDK exposes none.
 */
class AppEventsLogger {
    companion object {
        var isActive = false
            private set

        fun activateApp(context: Context) {
            isActive = true
        }

        fun deactivateApp(context: Context) {
            isActive = false
        }
    }
}
