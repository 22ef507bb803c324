/*
 * Tests the package pages of the main screen. Pages 0 to 2 hold packages that open DetailActivity,
 * and page 3 holds services that dial after a confirmation dialog. Rows are read through the
 * adapter as PackageItem, so assertions compare against the values the list holds. Every first
 * dial code must carry the served store code or its fallback, and the campaign banner must appear
 * on all four pages only when it is configured.
 */
package com.selrarix.pronetdtac

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.selrarix.pronetdtac.model.PackageItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PackageListTest {

    @After
    fun noConfig() = Launcher.remoteConfig(null)

    /**
     * Reads the code of a page's first row straight from its adapter item.
     */
    private fun firstCode(main: MainActivity, page: Int) = (Launcher.list(Launcher.page(main, page)).adapter.getItem(0) as PackageItem).code

    @Test
    fun tappingAPackageRowOpensItsDetail() {
        val main = Launcher.startApp()
        for (page in 0..2) {
            val list = Launcher.list(Launcher.page(main, page))
            val item = list.adapter.getItem(1) as PackageItem
            Launcher.tap(list, 1)
            // The detail intent carries title, detail, price, code and duration under the pro_*
            // keys that DetailActivityTest also sends.
            val detail = Launcher.nextIntent(main)
            assertEquals(DetailActivity::class.java.name, detail.component!!.className)
            assertEquals(item.title, detail.getStringExtra("pro_name"))
            assertEquals(item.detail, detail.getStringExtra("pro_detail"))
            assertEquals(item.price, detail.getStringExtra("pro_price"))
            assertEquals(item.code, detail.getStringExtra("pro_code"))
            assertEquals(item.duration, detail.getStringExtra("pro_duration"))
        }
    }

    @Test
    fun eachPackageDetailGivesTheTopSpeedOfItsTitle() {
        val main = Launcher.startApp()
        // Matches a number, a space and Kbps or Mbps, as "512 Kbps" in "เน็ต 512 Kbps / 29 บาท".
        val speed = Regex("""\d+ [KM]bps""")
        for (page in 0..2) {
            val list = Launcher.list(Launcher.page(main, page))
            for (i in 0 until list.adapter.count) {
                val item = list.adapter.getItem(i) as PackageItem
                // Titles without a speed are skipped; otherwise the first match in the title must
                // equal the first match in the detail, and a detail with no speed fails on the !!.
                speed.find(item.title)?.let { assertEquals(item.title, it.value, speed.find(item.detail)!!.value) }
            }
        }
    }

    @Test
    fun dialCodesCarryTheStoreCodeOrItsFallback() {
        // With store_code served as 5550001, each page's first code carries it between *104*NN*
        // and the '#'.
        Launcher.remoteConfig("store_code=5550001\n")
        val main = Launcher.startApp()
        assertEquals(listOf("*104*66*5550001#", "*104*75*5550001#", "*104*95*5550001#"), (0..2).map { firstCode(main, it) })

        // a main screen restored without the splash has no store code yet
        MyApplication.storeCode = null
        // Building MainActivity directly skips the splash, so the codes fall back to 9192073, the
        // default that SplashTest also sees.
        val restored = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(listOf("*104*66*9192073#", "*104*75*9192073#", "*104*95*9192073#"), (0..2).map { firstCode(restored, it) })
    }

    @Test
    fun campaignBannerShowsAndLinksOnEveryPageOrCollapses() {
        var main = Launcher.startApp()
        for (page in 0..3) {
            // With no campaign configured, the banner collapses to height 0 on every page, the
            // services page included.
            assertEquals(0, Launcher.page(main, page).view!!.findViewById<ImageView>(R.id.banner).layoutParams.height)
        }

        Launcher.remoteConfig("campaign_image=img.example/banner.png\ncampaign_url=promo.example/deal\n")
        main = Launcher.startApp()
        for (page in 0..3) {
            val banner = Launcher.page(main, page).view!!.findViewById<ImageView>(R.id.banner)
            assertNotEquals(0, banner.layoutParams.height)
            banner.performClick()
            assertEquals("https://promo.example/deal", Launcher.nextIntent(main).dataString)
        }
    }

    @Test
    fun serviceRowConfirmsThenDialsItsCode() {
        val main = Launcher.startApp()
        val list = Launcher.list(Launcher.page(main, 3))
        Launcher.tap(list, 0)
        // A service row opens a confirmation dialog instead of a detail screen; its heading is the
        // row's title and its text the code to dial.
        var dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("เช็คยอดเงิน", dialog.findViewById<TextView>(R.id.txt_head_dilog).text.toString())
        assertEquals("ยืนยันโทรออก\n*101#", dialog.findViewById<TextView>(R.id.text).text.toString())
        dialog.findViewById<Button>(R.id.share_button).performClick()
        var dial = Launcher.nextIntent(main)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // Without CALL_PHONE, confirming opens the dialer with ACTION_DIAL and the '#' encoded as
        // %23.
        assertEquals("tel:*101%23", dial.dataString)
        assertFalse(dialog.isShowing)

        // a user who denied the permission before still gets the dialer, not a call that can't start
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true)
        Launcher.tap(list, 0)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.share_button).performClick()
        assertEquals(Intent.ACTION_DIAL, Launcher.nextIntent(main).action)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        // Row 6's code *1004 has no '#', so the URI is the code with only the tel: prefix added.
        Launcher.tap(list, 6)
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.share_button).performClick()
        dial = Launcher.nextIntent(main)
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:*1004", dial.dataString)

        Launcher.tap(list, 1)
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.cancle_button).performClick()
        assertFalse(dialog.isShowing)
        Launcher.idle()
        // After cancelling and idling, nothing has been started.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
