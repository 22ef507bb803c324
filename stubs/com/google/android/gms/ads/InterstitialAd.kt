// Stand-in for the AdMob interstitial, an ad service: loadAd marks it loaded without any ad
// server, and show() uses it up.
package com.google.android.gms.ads

import android.content.Context

/**
 * Ignores the request; show() displays nothing.
 */
class InterstitialAd(context: Context) {
    var adUnitId: String? = null

    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        isLoaded = false
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
