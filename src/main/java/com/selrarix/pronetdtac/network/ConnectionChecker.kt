/*
 * Reports whether any network known to the connectivity service is currently connected, querying
 * again on each read of isConnected.
 */
package com.selrarix.pronetdtac.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

class ConnectionChecker(private val _context: Context) {

    val isConnected: Boolean
        get() {
            val conMgr = _context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // The loop returns true at the first CONNECTED entry. A null or empty array, or one
            // with no connected entry, gives false.
            val networkInfos = conMgr.allNetworkInfo
            if (networkInfos != null) {
                for (ni in networkInfos) {
                    if (ni.state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
            }

            return false
        }
}
