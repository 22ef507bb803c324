// Stand-in for Fabric's kit loader, a crash-reporting service that no registry here serves:
// it starts no kit and reports nothing.
package io.fabric.sdk.android

import android.content.Context

/**
 * Every with() builds another instance.
 */
class Fabric private constructor() {
    companion object {
        fun with(context: Context, vararg kits: Any) = Fabric()
    }
}
