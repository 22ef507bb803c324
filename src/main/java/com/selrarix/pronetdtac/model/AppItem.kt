/*
 * Holds one suggested app; packageId is private and read only through packageId().
 */
package com.selrarix.pronetdtac.model

/**
 * One suggested app: the image is a file name under the adapter's image URL.
 */
class AppItem(val title: String, val detail: String, val image: String, private val packageId: String) {
    fun packageId() = packageId
}
