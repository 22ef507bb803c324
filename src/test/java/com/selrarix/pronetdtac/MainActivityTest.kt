/*
 * Tests MainActivity as reached through Launcher.startApp: the tab pager and its first list, the
 * drawer entries, the toolbar's Line and share actions, back and lifecycle handling, and the
 * interstitial. Drawer choices go through select, which performs the menu action and idles so that
 * the replacing fragment is already in flContent when content reads it. Remote config is cleared
 * after each test so that values served in one test do not reach the next.
 */
package com.selrarix.pronetdtac

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.selrarix.pronetdtac.fragments.AppSuggestFragment
import com.selrarix.pronetdtac.fragments.OneDayFragment
import com.selrarix.pronetdtac.fragments.TopUpFragment
import androidx.viewpager.widget.ViewPager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun noConfig() = Launcher.remoteConfig(null)

    private fun select(main: MainActivity, id: Int) {
        // Triggers the menu item's action directly instead of tapping the drawer view.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        Launcher.idle()
    }

    private fun content(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.flContent)

    @Test
    fun mainScreenShowsFourTabsAndTheOneDayList() {
        val main = Launcher.startApp()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
        assertTrue(content(main) is TopUpFragment)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("1 วัน", "7 วัน", "30 วัน", "บริการ"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Every tab carries an icon as well as its text.
        assertTrue((0 until 4).all { tabs.getTabAt(it)!!.icon != null })
        assertEquals(4, main.findViewById<ViewPager>(R.id.container).adapter!!.count)
        val list = Launcher.list(Launcher.page(main, 0))
        assertTrue(Launcher.page(main, 0) is OneDayFragment)
        // The one-day list has 12 rows; DetailActivityTest relies on its first row too.
        assertEquals(12, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        assertEquals("เน็ต 512 Kbps / 29 บาท", row.findViewById<TextView>(R.id.txt_title).text.toString())
        // swiping past the last tab stays on the services page
        Launcher.page(main, 3)
        // Setting the pager's item moves the tab selection with it.
        assertEquals(3, tabs.selectedTabPosition)
    }

    @Test
    fun drawerOpensSuggestedAppsTopUpAndTheStore() {
        val main = Launcher.startApp()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        // one title: the toolbar's own, not a second copy in the title view
        assertEquals(main.getString(R.string.app_name), toolbar.title.toString())
        assertEquals("", main.findViewById<TextView>(R.id.toolbar_title).text.toString())
        select(main, R.id.nav_app)
        assertTrue(content(main) is AppSuggestFragment)
        // A drawer choice sets the toolbar title to that section's name, and top-up restores
        // app_name.
        assertEquals("แอพแนะนำ", toolbar.title.toString())
        select(main, R.id.nav_topup)
        assertTrue(content(main) is TopUpFragment)
        assertEquals(main.getString(R.string.app_name), toolbar.title.toString())
        // the pages come back with the tabs, not blank
        assertEquals(12, main.findViewById<ListView>(R.id.listView).adapter.count)

        val app = RuntimeEnvironment.getApplication()
        // With checkActivities(true), startActivity throws for an intent that nothing resolves, so
        // without a store app the rate entry shows the googlenotfound toast instead.
        shadowOf(app).checkActivities(true)
        select(main, R.id.nav_rate)
        assertEquals(main.getString(R.string.googlenotfound), ShadowToast.getTextOfLatestToast())
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selrarix.pronetdtac"))
        // Registering a resolver for the market intent lets the same drawer choice start it.
        shadowOf(app.packageManager).addResolveInfoForIntent(store, ResolveInfo())
        select(main, R.id.nav_rate)
        assertEquals(store.data, Launcher.nextIntent(main).data)
        // Rating leaves the current content in place.
        assertTrue(content(main) is TopUpFragment)
    }

    @Test
    fun suggestedAppsLoadFromTheDataFileAndOpenTheStore() {
        val main = Launcher.startApp()
        select(main, R.id.nav_app)
        val list = content(main)!!.view!!.findViewById<ListView>(R.id.listView_app)
        // The adapter may be set after the view exists, so the test polls up to 100 times, 50 ms
        // apart and idling each time, before counting.
        repeat(100) { if (list.adapter == null) { Thread.sleep(50); Launcher.idle() } }
        assertEquals(3, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        assertEquals("สมุดรายรับรายจ่าย", row.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals("จดรายรับรายจ่ายประจำวัน", row.findViewById<TextView>(R.id.txt_detail).text.toString())
        list.performItemClick(row, 0, 0)
        // A row click opens the store page for that entry's package id.
        assertEquals(Uri.parse("market://details?id=com.example.notebook"), Launcher.nextIntent(main).data)
    }

    @Test
    fun lineMenuOpensTheConfiguredUrlOrTheFallback() {
        var main = Launcher.startApp()
        shadowOf(main).clickMenuItem(R.id.action_line)
        // With no remote config, the Line action opens a built-in fallback URL.
        assertEquals("https://line.example/contact", Launcher.nextIntent(main).dataString)

        Launcher.remoteConfig("line_url=line.example/shop\n")
        main = Launcher.startApp()
        shadowOf(main).clickMenuItem(R.id.action_line)
        assertEquals("https://line.example/shop", Launcher.nextIntent(main).dataString)
    }

    @Test
    fun shareHandsTitleDetailAndLinkToTheShareSheet() {
        val main = Launcher.startApp()
        shadowOf(main).clickMenuItem(R.id.action_facebook)
        val chooser = Launcher.nextIntent(main)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share text, found inside the chooser's EXTRA_INTENT, is the title string, the detail
        // string and the link, joined by newlines.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertEquals(main.getString(R.string.facebook_share_title) + "\n" + main.getString(R.string.facebook_share_detail) +
            "\nhttps://page.example/share/", text)
    }

    @Test
    fun backGoesHomeAndAppEventsFollowResumeAndPause() {
        // Built directly without the splash; setup runs through resume, after which
        // AppEventsLogger must be active, and pausing must deactivate it.
        val controller = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(AppEventsLogger.isActive)
        val main = controller.get()
        // Back starts the home screen instead of finishing the activity.
        main.onBackPressed()
        val home = Launcher.nextIntent(main)
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(main.isFinishing)
        controller.pause()
        assertFalse(AppEventsLogger.isActive)
    }

    @Test
    fun interstitialShowsOnceLoadedButNotAfterTheRateDialog() {
        // setAdShown(false) resets a flag held on the class so that earlier tests cannot suppress
        // the ad; it is reset again at the end.
        MainActivity.setAdShown(false)
        Launcher.startApp()
        // isLoaded being false after a normal start stands for the interstitial having been shown.
        assertFalse(SlashActivity.interstitialAd!!.isLoaded)

        // the third launch brings the rate dialog, which keeps the loaded ad from showing
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().putLong("launch_count", 2).commit()
        // launch_count grows by one with each main-screen start, so setting it to 2 makes this
        // start the third.
        Launcher.startApp()
        assertTrue(SlashActivity.interstitialAd!!.isLoaded)
        MainActivity.setAdShown(false)
    }
}
