/*
 * Splash screen that sets up crash reporting, analytics, remote config, the shared font and an
 * interstitial ad, then opens MainActivity after a short delay and closes itself. Most of what it
 * builds goes into static fields of MyApplication or this class's companion object, so it outlives
 * the activity. The remote config keys are read twice: once right after the XML defaults are set,
 * and again by ConfigFetchListener when the asynchronous fetch ends, which may be after
 * MainActivity has started.
 */
package com.selrarix.pronetdtac

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.selrarix.pronetdtac.firebase.AnalyticsLogger
import com.selrarix.pronetdtac.network.ConnectionChecker
import com.selrarix.pronetdtac.tracker.EventLogger
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.fabric.sdk.android.Fabric

class SlashActivity : Activity() {

    /**
     * Assigned in onCreate after setContentView; null before that.
     */
    private var slashText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Init Fabric
        Fabric.with(this, Crashlytics())

        // Check Orientation
        val orientation = resources.configuration.orientation
        // The resource picks the locked orientation, and a request is made only when the current
        // one differs. For example, with portrait_only true and the device in landscape, portrait
        // is requested.
        if (resources.getBoolean(R.bool.portrait_only)) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }

        // FirebaseAnalytics Init
        MyApplication.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Firebase Remote Config Init
        MyApplication.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Defaults are set before the reads below, so these five values come from the XML defaults
        // or from earlier activated values until a fetch is activated.
        MyApplication.mFirebaseRemoteConfig?.setDefaults(R.xml.remote_config_defaults)
        MyApplication.storeCode = MyApplication.mFirebaseRemoteConfig?.getString("store_code")
        MyApplication.lineUrl = MyApplication.mFirebaseRemoteConfig?.getString("line_url")
        MyApplication.facebookUrl = MyApplication.mFirebaseRemoteConfig?.getString("facebook_url")
        MyApplication.campaignImage = MyApplication.mFirebaseRemoteConfig?.getString("campaign_image")
        MyApplication.campaignUrl = MyApplication.mFirebaseRemoteConfig?.getString("campaign_url")

        // No options are set on the builder, so default settings apply.
        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        MyApplication.mFirebaseRemoteConfig?.setConfigSettings(configSettings)

        // Get Config
        val cacheExpiration: Long = 0
        try {
            // Reads the current config settings; a missing remote config instance is ignored
            MyApplication.mFirebaseRemoteConfig!!.info.configSettings.isDeveloperModeEnabled
        } catch (e: KotlinNullPointerException) {

        }

        // A cache expiration of 0 treats cached values as stale, so each launch asks the server.
        // The fetch is asynchronous, and ConfigFetchListener handles its result later.
        MyApplication.mFirebaseRemoteConfig?.fetch(cacheExpiration)?.addOnCompleteListener(ConfigFetchListener)

        setContentView(R.layout.activity_slash)

        // Init Typface
        MyApplication.typeface = Typeface.createFromAsset(assets, "font/Anakotmai-Medium.ttf")

        // Init Slash
        slashText = findViewById<View>(R.id.txt_slash) as TextView
        // The adapters also read MyApplication.typeface, which is assigned just above.
        slashText!!.typeface = MyApplication.typeface

        // Check Internet Connection
        val paramActionMenu: String

        // The connection result chooses both event texts. With no connected network, EventLogger
        // gets "Connect : Fail" and AnalyticsLogger gets "Connect_fail".
        if (!ConnectionChecker(this).isConnected) {
            EventLogger.sendEvent(this, "Connect", "Connect : Fail")
            paramActionMenu = "Connect_fail"
        } else {
            EventLogger.sendEvent(this, "Connect", "Connect : Success")
            paramActionMenu = "Connect_success"
        }

        AnalyticsLogger.logEvent(paramActionMenu, "")

        // Load the interstitial that MainActivity shows
        interstitialAd = InterstitialAd(this)
        // The ad unit comes from a string resource; loadAd returns at once and loads in the
        // background.
        interstitialAd!!.adUnitId = getString(R.string.interstitial_ad_unit_id)
        interstitialAd!!.loadAd(AdRequest.Builder().build())

        // Go to Next Activity
        val async = SplashDelayTask()
        // Navigation happens in SplashDelayTask.onPostExecute after the delay, not here.
        async.execute()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_slash, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        // noinspection SimplifiableIfStatement
        return if (id == R.id.action_settings) {
            // The settings item is consumed with no action; every other item goes to the base
            // class.
            true
        } else super.onOptionsItemSelected(item)

    }

    companion object {

        @JvmField var interstitialAd: InterstitialAd? = null

        /**
         * Returns the shared reference, which is null until the first onCreate has run.
         */
        fun getInterstitialAd(): InterstitialAd? {
            return interstitialAd
        }
    }

    /**
     * A singleton with no reference to the activity, so it can run after the activity has
     * finished.
     */
    internal object ConfigFetchListener : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            // activateFetched() is called only on success. The keys below are read in every case.
            if (task.isSuccessful) {
                MyApplication.mFirebaseRemoteConfig?.activateFetched()
            }

            // If the fetch failed, these reads give the values that were active before the fetch.
            MyApplication.storeCode = MyApplication.mFirebaseRemoteConfig?.getString("store_code")
            MyApplication.lineUrl = MyApplication.mFirebaseRemoteConfig?.getString("line_url")
            MyApplication.facebookUrl = MyApplication.mFirebaseRemoteConfig?.getString("facebook_url")
            MyApplication.campaignImage = MyApplication.mFirebaseRemoteConfig?.getString("campaign_image")
            MyApplication.campaignUrl = MyApplication.mFirebaseRemoteConfig?.getString("campaign_url")
        }
    }

    private inner class SplashDelayTask : AsyncTask<String, Void, String>() {
        protected override fun doInBackground(vararg urls: String): String {
            try {
                // Runs on a background thread, so the 700 ms pause does not block the UI.
                Thread.sleep(700)
            } catch (e: InterruptedException) {
                // An interrupted sleep ends the wait early, and the task still completes and
                // navigates.
                Thread.interrupted()
            }

            return "np"
        }

        protected override fun onPostExecute(result: String) {
            // Open Next Activity
            val intent = Intent(this@SlashActivity, MainActivity::class.java)
            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back in MainActivity does not
            // return here.
            finish()
        }

        protected override fun onPreExecute() {}
    }
}
