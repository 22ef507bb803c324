/*
 * Records itself as the process-wide instance when created and keeps the values the screens share
 * in its companion: Firebase handles, the store code, campaign and contact links, and a typeface.
 * The store code is one field reached under three property names and through
 * getRefCode/setRefCode, so writing through any of them changes what all the others read.
 */
package com.selrarix.pronetdtac

import android.app.Application
import android.graphics.Typeface
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Holds the state that the screens share. Each value has one field here; the other names the
 * screens read it under point at that field.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so reading it before this line has run throws
        // UninitializedPropertyAccessException; AppRepository.Loader.load reads it.
        instance = this
    }

    fun getRefCode() = storeCode

    fun setRefCode(code: String?) {
        storeCode = code
    }

    companion object {
        lateinit var instance: MyApplication

        var mFirebaseAnalytics: FirebaseAnalytics? = null
        var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null

        var storeCode: String? = null
        /**
         * Delegating to the property reference makes this an alias rather than a copy, so after
         * agentCode = "x" both storeCode and referralCode also read "x".
         */
        var agentCode by ::storeCode
        var referralCode by ::storeCode

        var campaignImage: String? = null
        var campaignUrl: String? = null

        var lineUrl: String? = null
        var facebookUrl: String? = null

        var typeface: Typeface? = null
        /**
         * The property typeface already gives the JVM a getter named getTypeface, so this function
         * needs another JVM name or the two signatures would clash.
         */
        @JvmName("typefaceOf")
        fun getTypeface() = typeface

        fun setFirebaseAnalytics(analytics: FirebaseAnalytics) {
            mFirebaseAnalytics = analytics
        }
    }
}
