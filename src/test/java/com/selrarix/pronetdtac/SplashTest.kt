/*
 * Starts only the splash and checks what it leaves in MyApplication's companion: the typeface and
 * the remote-config values. Defaults hold when nothing is served, and served keys replace them one
 * by one.
 */
package com.selrarix.pronetdtac

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @After
    fun noConfig() = Launcher.remoteConfig(null)

    @Test
    fun splashHandsOverToMainAndFinishes() {
        val splash = Launcher.startSplash()
        assertTrue(splash is SlashActivity)
        val next = Launcher.nextIntent(splash)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The splash finishes itself once it has started MainActivity.
        assertTrue(splash.isFinishing)
        assertNotNull(MyApplication.typeface)
    }

    @Test
    fun remoteConfigDefaultsHoldUntilFetchedValuesAreActivated() {
        Launcher.startSplash()
        // 9192073 is the default store code, the same fallback the package lists use.
        assertEquals("9192073", MyApplication.storeCode)
        assertEquals("", MyApplication.lineUrl)
        assertEquals("", MyApplication.campaignImage)

        Launcher.remoteConfig("store_code=5550001\ncampaign_url=promo.example/deal\n")
        Launcher.startSplash()
        assertEquals("5550001", MyApplication.storeCode)
        assertEquals("promo.example/deal", MyApplication.campaignUrl)
        // a key the fetch left out keeps its default
        assertEquals("", MyApplication.lineUrl)
    }
}
