/*
 * Tests DetailActivity both reached through the app, by tapping the first one-day row, and built
 * directly from an intent carrying pro_name, pro_price and pro_code. The register helper presses
 * register, checks the confirmation text, confirms and returns the next started intent, so each
 * call consumes one started activity. Together the tests fix the title and duration lines, the VAT
 * price line, the tel URI encoding, and the choice between ACTION_DIAL and ACTION_CALL, which
 * depends on the CALL_PHONE permission.
 */
package com.selrarix.pronetdtac

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    /**
     * Builds the activity straight from an intent rather than through a list; its name is fixed,
     * so register's default name matches it.
     */
    private fun detail(price: String, code: String) = Robolectric.buildActivity(DetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java)
            .putExtra("pro_name", "เน็ต 1 Mbps").putExtra("pro_price", price).putExtra("pro_code", code)).setup().get()

    /** Presses register, then the dialog's confirm button, and returns what was started. */
    private fun register(activity: Activity, name: String = "เน็ต 1 Mbps"): Intent {
        activity.findViewById<Button>(R.id.btn_regis).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("ยืนยันสมัคร\n\"" + name + "\"\n" + activity.getString(R.string.confirm_call),
            dialog.findViewById<TextView>(R.id.text).text.toString())
        dialog.findViewById<Button>(R.id.share_button).performClick()
        assertFalse(dialog.isShowing)
        return Launcher.nextIntent(activity)
    }

    @Test
    fun registerConfirmsThenDialsTheCode() {
        val main = Launcher.startApp()
        Launcher.tap(Launcher.list(Launcher.page(main, 0)), 0)
        val activity = Launcher.start(Launcher.nextIntent(main))
        assertEquals("เน็ต 512 Kbps / 29 บาท", activity.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals("ระยะเวลา : 1 วัน", activity.findViewById<TextView>(R.id.txt_date).text.toString())
        var dial = register(activity, "เน็ต 512 Kbps / 29 บาท")
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The '#' is percent-encoded as %23, and the code carries 9192073, the default store code,
        // because no remote config is served here.
        assertEquals("tel:*104*66*9192073%23", dial.dataString)

        // denied before: the dialer still opens, not a call that can't start
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true)
        assertEquals(Intent.ACTION_DIAL, register(activity, "เน็ต 512 Kbps / 29 บาท").action)

        // Once CALL_PHONE is granted, the same confirmation places the call directly with
        // ACTION_CALL and the same URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        dial = register(activity, "เน็ต 512 Kbps / 29 บาท")
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:*104*66*9192073%23", dial.dataString)

        activity.findViewById<Button>(R.id.btn_regis).performClick()
        val cancelled = ShadowDialog.getLatestDialog()
        // Cancelling closes the dialog; no started intent is read afterwards.
        cancelled.findViewById<Button>(R.id.cancle_button).performClick()
        assertFalse(cancelled.isShowing)
    }

    @Test
    fun priceLineAddsSevenPercentVatRoundedToTwoDecimals() {
        val price = { p: String -> detail(p, "*1#").findViewById<TextView>(R.id.txt_price).text.toString() }
        // 99 × 1.07 = 105.93, shown with two decimals after the plain price.
        assertEquals("ราคา : 99 (รวม VAT 105.93)", price("99"))
        // A price that is not a whole number makes setup throw NumberFormatException.
        assertThrows(NumberFormatException::class.java) { price("9.5") }
    }

    @Test
    fun telUriEncodesEveryHashAndAddsThePrefixOnce() {
        // Each '#' becomes %23 ("tel:*1##" gives "tel:*1%23%23"), an existing tel: prefix is not
        // added twice, and a code without '#' passes through unchanged apart from the prefix.
        assertEquals("tel:*104*66*1%23", register(detail("1", "*104*66*1#")).dataString)
        assertEquals("tel:*1%23%23", register(detail("1", "tel:*1##")).dataString)
        assertEquals("tel:*1004", register(detail("1", "*1004")).dataString)
    }
}
