/*
 * Tests the rate dialog that MainActivity may show when created, driven by launch_count and
 * dontshowagain in the apprater preferences. launch builds a fresh MainActivity and returns a
 * dialog only if it is new and still showing, so earlier dialogs are ignored. The ad flag is reset
 * after each test.
 */
package com.selrarix.pronetdtac

import android.app.Dialog
import android.net.Uri
import android.widget.Button
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RateDialogTest {

    @After
    fun adsAgain() = MainActivity.setAdShown(false)

    /** Opens the main screen once more and returns the dialog shown since, if any. */
    private fun launch(): Dialog? {
        val before = ShadowDialog.getLatestDialog()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        return ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing }
    }

    @Test
    fun rateDialogComesFromTheThirdLaunchUntilNo() {
        assertEquals(null, launch())
        assertEquals(null, launch())
        val third = launch()!!
        // next_button closes the dialog but lets it return on the next launch, while cancle_button
        // sets dontshowagain, so no later launch shows it.
        third.findViewById<Button>(R.id.next_button).performClick()
        assertFalse(third.isShowing)
        val fourth = launch()!!
        fourth.findViewById<Button>(R.id.cancle_button).performClick()
        assertFalse(fourth.isShowing)
        assertEquals(null, launch())
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false))
    }

    @Test
    fun rateButtonOpensTheStoreOrStaysOpenWithoutOne() {
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().putLong("launch_count", 2).commit()
        val app = RuntimeEnvironment.getApplication()
        // With activity checking on and no store app to resolve, the rate button leaves the dialog
        // open; with checking off, the market intent starts and the dialog closes.
        shadowOf(app).checkActivities(true)
        val dialog = launch()!!
        dialog.findViewById<Button>(R.id.share_button).performClick()
        assertTrue(dialog.isShowing)

        shadowOf(app).checkActivities(false)
        dialog.findViewById<Button>(R.id.share_button).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(Uri.parse("market://details?id=com.example.topupapp"), shadowOf(app).nextStartedActivity.data)
    }
}
