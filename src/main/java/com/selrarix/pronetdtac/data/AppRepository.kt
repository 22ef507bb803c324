/*
 * Reads the bundled apps.json asset through the application instance, parses it as one JSON array
 * and builds an AppItem from each object, keeping file order.
 */
package com.selrarix.pronetdtac.data

import com.selrarix.pronetdtac.MyApplication
import com.selrarix.pronetdtac.model.AppItem
import org.json.JSONArray

/**
 * The suggested apps, read from assets/apps.json. A missing or malformed file throws.
 */
class AppRepository {
    object Loader {
        fun load(): ArrayList<AppItem> {
            // This needs MyApplication.onCreate to have run first, because instance is read here.
            val text = MyApplication.instance.assets.open("apps.json").bufferedReader().use { it.readText() }
            val json = JSONArray(text)
            val apps = ArrayList<AppItem>()
            for (i in 0 until json.length()) {
                val app = json.getJSONObject(i)
                // getString throws for a missing key, so one incomplete entry fails the whole
                // load.
                apps.add(AppItem(app.getString("title"), app.getString("detail"), app.getString("image"), app.getString("package")))
            }
            return apps
        }
    }
}
