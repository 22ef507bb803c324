// Stand-in for Firebase Remote Config, which no registry here serves: defaults come from the app's
// XML resource, and fetch reads key=value lines from the file that the system property
// "remoteconfig.file" names, in place of the config server. With no file, fetch fails as offline.
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import android.app.Application
import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.IOException
import java.util.Properties

/**
 * Fetched values wait until activateFetched() swaps them in; getString prefers them, then XML
 * defaults, then an empty string.
 */
class FirebaseRemoteConfig private constructor(private val app: Application) {

    private val defaults = HashMap<String, String>()
    private var fetched: Map<String, String>? = null
    private var active: Map<String, String> = emptyMap()
    val info = FirebaseRemoteConfigInfo()

    fun setDefaults(resourceId: Int) {
        val parser = app.resources.getXml(resourceId)
        var key = ""
        var tag = ""
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlResourceParser.START_TAG -> {
                    tag = parser.name
                    if (tag == "value") defaults[key] = ""
                }
                XmlResourceParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value") defaults[key] = parser.text
                XmlResourceParser.END_TAG -> tag = ""
            }
        }
        parser.close()
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
        info.configSettings = settings
    }

    /**
     * cacheExpiration is ignored: every call rereads the file, whereas Firebase throttles fetches
     * within that window.
     */
    fun fetch(cacheExpiration: Long): Task<Void> {
        val path = System.getProperty("remoteconfig.file")
            ?: return Tasks.forException(IOException("no config source"))
        return try {
            val values = Properties()
            File(path).reader().use { values.load(it) }
            fetched = values.stringPropertyNames().associateWith { values.getProperty(it) }
            Tasks.forResult(null)
        } catch (e: IOException) {
            Tasks.forException(e)
        }
    }

    fun activateFetched(): Boolean {
        val values = fetched ?: return false
        active = values
        fetched = null
        return true
    }

    companion object {
        private var instance: FirebaseRemoteConfig? = null

        /** One instance per running application, as the real one has one per app. */
        fun getInstance(): FirebaseRemoteConfig {
            val app = ActivityThread.currentApplication()
            if (instance?.app !== app) instance = FirebaseRemoteConfig(app)
            return instance!!
        }
    }
}

class FirebaseRemoteConfigInfo {
    var configSettings = FirebaseRemoteConfigSettings.Builder().build()
}

class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean) {
    class Builder {
        /**
         * Developer mode is always off; the builder has no setter for it.
         */
        fun build() = FirebaseRemoteConfigSettings(false)
    }
}
