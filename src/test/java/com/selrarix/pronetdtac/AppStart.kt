/*
 * Drives one start through Launcher, from the launcher activity via the splash to MainActivity. It
 * then prints the toolbar title, every tab's text, and the title and code of each row on the first
 * pager page.
 */
package com.selrarix.pronetdtac

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: `mvn -q test -Dtest=AppStart` runs the app from its launcher activity and prints
 * what the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val main = Launcher.startApp()
        println("Title: " + main.findViewById<Toolbar>(R.id.toolbar).title)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text.toString() })
        val list = Launcher.list(Launcher.page(main, 0))
        for (i in 0 until list.adapter.count) {
            // A null convertView makes the adapter inflate a fresh row each time, so rows are read
            // without the list laying them out.
            val row = list.adapter.getView(i, null, list)
            println("  " + row.findViewById<TextView>(R.id.txt_title).text + "   " + row.findViewById<TextView>(R.id.txt_code).text)
        }
    }
}
