/*
 * Hosts the main screen: a toolbar, a navigation view and a content frame into which fragments are
 * swapped. The portrait_only resource picks the setup path: portrait gets a drawer with a toggle,
 * and otherwise the navigation view is used without one. Both start on the first menu item with
 * TopUpFragment. Navigation picks either swap fragments or open the store page, and the options
 * menu offers a Facebook link share and a contact link built from MyApplication.lineUrl. A
 * process-wide flag in the companion decides whether the interstitial from SlashActivity is shown
 * on create.
 */
package com.selrarix.pronetdtac

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.facebook.CallbackManager
import com.facebook.appevents.AppEventsLogger
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics

import com.selrarix.pronetdtac.firebase.AnalyticsLogger
import com.selrarix.pronetdtac.fragments.AppSuggestFragment
import com.selrarix.pronetdtac.fragments.TopUpFragment
import com.selrarix.pronetdtac.utils.RateDialog

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var toolbar: Toolbar

    /**
     * Created fresh on each share and null until the first one.
     */
    private var shareDialog: ShareDialog? = null
    private lateinit var callbackManager: CallbackManager

    /**
     * Used for layouts without a drawer. The layout still needs nav_view and flContent, and the
     * first menu item is checked to match the TopUpFragment loaded here.
     */
    private fun setupToolbarWithoutDrawer () {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        /////////////////// Fonts ///////////////////
        val title = findViewById<TextView>(R.id.toolbar_title)
        title.typeface = MyApplication.getTypeface()
        /////////////////// End Fonts //////////////////////////

        /////////////////// Navigation //////////////////////////
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        val menuItem = navigationView.menu.getItem(0)
        menuItem.setChecked(true)
        ////////////////// End Navigation /////////////////////////


        var fragment: Fragment? = null
        var fragmentClass: Class<*> = TopUpFragment::class.java
        try {
            // Reflection needs a public no-argument constructor. If it fails, the trace is
            // printed, fragment stays null and the !! below throws.
            fragment = fragmentClass.newInstance() as Fragment
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Insert the fragment by replacing any existing fragment
        val fragmentManager = supportFragmentManager
        val t = fragmentManager.beginTransaction()
        // replace removes whatever fragment flContent held, so running setup again never stacks
        // fragments.
        t.replace(R.id.flContent, fragment!!)
        t.commit()
    }

    /**
     * Drawer variant used in portrait mode; the toggle ties the toolbar's navigation button to
     * opening and closing the drawer.
     */
    fun setupToolbarWithDrawer() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        /////////////////// Fonts ///////////////////
        val title = findViewById<TextView>(R.id.toolbar_title)
        title.typeface = MyApplication.getTypeface()
        /////////////////// End Fonts //////////////////////////

        /////////////////// Navigation //////////////////////////
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        val drawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.setDrawerListener(drawerToggle)
        // syncState sets the toggle's indicator to match the drawer's current open or closed
        // state.
        drawerToggle.syncState()
        // Set after syncState so this icon replaces the one the toggle just put on the toolbar.
        toolbar.setNavigationIcon(R.drawable.ic_menu)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        val menuItem = navigationView.menu.getItem(0)
        menuItem.isChecked = true
        ////////////////// End Navigation /////////////////////////


        var fragment: Fragment? = null
        var fragmentClass: Class<*> = TopUpFragment::class.java
        try {
            fragment = fragmentClass.newInstance() as Fragment
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Insert the fragment by replacing any existing fragment
        val fragmentManager = supportFragmentManager
        val t = fragmentManager.beginTransaction()
        t.replace(R.id.flContent, fragment!!)
        t.commit()
    }

    /**
     * Builds a new CallbackManager and ShareDialog on each call and registers ShareCallback. If
     * the dialog cannot show link content, the click is still logged but nothing is shown.
     */
    fun shareToFacebook () {
        AnalyticsLogger.logEvent("click_share", "")

        callbackManager = CallbackManager.Factory.create()
        shareDialog = ShareDialog(this)
        shareDialog!!.registerCallback(callbackManager, ShareCallback())
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val content = ShareLinkContent.Builder()
                    .setContentTitle(getString(R.string.facebook_share_title))
                    .setContentDescription(getString(R.string.facebook_share_detail))
                    .setContentUrl(Uri.parse("https://page.example/share/"))
                    .build()
            shareDialog!!.show(content)
        }
    }

    /**
     * The topup and app items swap the fragment and set the toolbar title; any other id falls back
     * to TopUpFragment with the title unchanged. Rate opens the store page and returns early, so
     * no fragment is swapped and the drawer is not closed. Returning true marks the item selected.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        var fragment: Fragment? = null
        var fragmentClass: Class<*> ?= null

        val id = menuItem.itemId

        if (id == R.id.nav_topup) {
            fragmentClass = TopUpFragment::class.java
            toolbar.setTitle(getString(R.string.app_name))
        } else if (id == R.id.nav_app) {
            fragmentClass = AppSuggestFragment::class.java
            toolbar.setTitle("แอพแนะนำ")
        } else if (id == R.id.nav_rate) {
            try {
                AnalyticsLogger.logEvent("menu_click_rate", "")
                // Without an app for market: links this throws ActivityNotFoundException, which is
                // answered with a short toast.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selrarix.pronetdtac")))
            }catch (e: ActivityNotFoundException) {
                Toast.makeText(this, resources.getString(R.string.googlenotfound), Toast.LENGTH_SHORT).show()
            }
            return true
        } else {
            fragmentClass = TopUpFragment::class.java
        }

        try {
            fragment = fragmentClass!!.newInstance() as Fragment
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Insert the fragment by replacing any existing fragment
        val fragmentManager = supportFragmentManager
        val t = fragmentManager.beginTransaction()
        t.replace(R.id.flContent, fragment!!)
        t.commit()

        // Close the navigation drawer
        try {
            // The drawer exists only in the portrait setup, so in landscape this lookup is null
            // and closing is skipped.
            val dl: DrawerLayout? = findViewById(R.id.drawer_layout)
            if (dl != null) {
                dl.closeDrawer(GravityCompat.START)
            }
        } catch (e: NullPointerException) {

        }

        return true
    }

    /**
     * Instead of finishing, back sends the user to the home screen and leaves this activity in its
     * task.
     */
    override fun onBackPressed() {
        val a = Intent(Intent.ACTION_MAIN)
        a.addCategory(Intent.CATEGORY_HOME)
        a.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(a)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unlike DetailActivity, this sets the orientation every time from portrait_only, without
        // comparing it to the current one.
        requestedOrientation = if (resources.getBoolean(R.bool.portrait_only))
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // This can be: SCREEN_ORIENTATION_LANDSCAPE/SCREEN_ORIENTATION_PORTRAIT
        else
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE // This can be: SCREEN_ORIENTATION_LANDSCAPE/SCREEN_ORIENTATION_PORTRAIT

        setContentView(R.layout.activity_main)

        //////////////////////////// Setup Navigation ///////////////////////////
        if (resources.getBoolean(R.bool.portrait_only)) {
            // Portrait gets the drawer; otherwise the navigation view is set up without a toggle.
            setupToolbarWithDrawer()
        } else {
            setupToolbarWithoutDrawer()
        }
        //////////////////////////// End Navigation /////////////////////////////

        RateDialog.shouldShowRate(this)

        // Shown only while adShown is false and the ad has loaded. Showing it here does not set
        // the flag; only setAdShown changes it.
        if (!adShown) {
            try {
                SlashActivity.interstitialAd?.let {
                    if (it.isLoaded) {
                        it.show()
                    }
                }
            }catch (npe:NullPointerException) {

            }
        }

        /////////////////////// Init Firebase ////////////////////////////////////
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Stored so other code can reach the analytics instance through MyApplication once this
        // activity is created.
        MyApplication.setFirebaseAnalytics(firebaseAnalytics)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handle action bar item clicks here.
        when {
            item.itemId == R.id.action_facebook -> shareToFacebook()
            item.itemId == R.id.action_line -> {
                val url = if (MyApplication.lineUrl != null && MyApplication.lineUrl != "") "https://" + MyApplication.lineUrl else "https://line.example/contact"
                val lIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(lIntent)
            }
        }
        // Every item, handled here or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Held in the companion, so it survives activity recreation within the process but resets
         * when the process restarts.
         */
        private var adShown = false

        fun setAdShown(boo: Boolean) {
            adShown = boo
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with activateApp in onResume so Facebook app events can track when this screen is
        // in the foreground.
        AppEventsLogger.deactivateApp(this)
    }

    override fun onResume() {
        super.onResume()
        AppEventsLogger.activateApp(this)
    }

}
