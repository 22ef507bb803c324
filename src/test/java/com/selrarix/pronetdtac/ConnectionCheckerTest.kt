/*
 * Checks ConnectionChecker against Robolectric's shadow ConnectivityManager. Mobile and Wi-Fi are
 * both set disconnected and then Wi-Fi alone connected, and isConnected must go from false to
 * true.
 */
package com.selrarix.pronetdtac

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.selrarix.pronetdtac.network.ConnectionChecker
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ConnectionCheckerTest {

    @Test
    fun connectedOnlyWhenSomeNetworkIsConnected() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Builds a NetworkInfo whose detailed state follows the coarse one (CONNECTED pairs with
        // CONNECTED, anything else with DISCONNECTED), with subtype 0 and available true, so only
        // the state differs between calls.
        val state = { type: Int, state: NetworkInfo.State -> ShadowNetworkInfo.newInstance(
            if (state == NetworkInfo.State.CONNECTED) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
            type, 0, true, state) }
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, state(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED))
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, state(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED))
        assertFalse(ConnectionChecker(app).isConnected)
        // Only Wi-Fi changes and mobile stays disconnected, so the true result shows that one
        // connected network is enough.
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, state(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED))
        assertTrue(ConnectionChecker(app).isConnected)
    }
}
