/*
 * Every helper runs on Robolectric's paused main looper, where idle drains queued work, so
 * starting an activity, switching a page or waiting for a started intent each idles before reading
 * state. nextIntent polls one activity's queue of started activities, start builds whatever class
 * an intent names, and startApp chains the launch intent, the splash and the splash's next intent
 * to reach MainActivity. remoteConfig passes the fetched values through a system property that
 * names a temp file.
 */
package com.selrarix.pronetdtac

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Does the host's part of a start: launches the manifest's launcher activity, and starts each
 * activity that the app asks for, as Android would.
 */
object Launcher {

    /** Serves these key=value lines as the fetched remote config; null serves none. */
    fun remoteConfig(lines: String?) {
        if (lines == null) {
            System.clearProperty("remoteconfig.file")
            return
        }
        // The file is deleted when the JVM exits, but the property stays set until
        // remoteConfig(null) is called, which the test classes do after each test.
        val file = File.createTempFile("remoteconfig", ".properties")
        file.deleteOnExit()
        file.writeText(lines)
        System.setProperty("remoteconfig.file", file.path)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits (up to 5 s) for the activity that [from] starts, as the main looper runs its work. */
    fun nextIntent(from: Activity): Intent {
        // 100 tries 50 ms apart give the 5 s bound; the sleep lets work posted from other threads
        // reach the looper before the next idle.
        repeat(100) {
            idle()
            // nextStartedActivity removes the intent it returns, so each started activity is seen
            // only once.
            shadowOf(from).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no activity started by " + from.javaClass.simpleName)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        // The intent must name an explicit component; a null one fails on the !!.
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    fun startSplash(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Starts the app and follows the splash to the main screen. */
    fun startApp(): MainActivity = start(nextIntent(startSplash())) as MainActivity

    /** Shows a page of the top-up pager and returns its fragment. */
    fun page(main: MainActivity, index: Int): Fragment {
        main.findViewById<ViewPager>(R.id.container).currentItem = index
        idle()
        // Pager pages are child fragments of the fragment in flContent, found under the tag that
        // FragmentPagerAdapter gives them: android:switcher:<pager id>:<index>.
        return main.supportFragmentManager.findFragmentById(R.id.flContent)!!.childFragmentManager.findFragmentByTag("android:switcher:" + R.id.container + ":" + index)!!
    }

    /** Taps a row as the user would, with the view the list shows for it. */
    fun tap(list: ListView, position: Int) = list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())

    /**
     * view!! fails when the fragment has no view yet; page idles first so that the view exists.
     */
    fun list(fragment: Fragment): ListView = fragment.view!!.findViewById(R.id.listView)
}
