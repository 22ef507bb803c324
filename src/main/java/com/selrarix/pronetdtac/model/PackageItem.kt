/*
 * Holds one list row; name and title() both return title and dialCode() returns code, so callers
 * may use either form for the same value.
 */
package com.selrarix.pronetdtac.model

/**
 * One package or service row; the code is what gets dialled. The id and the two values after the
 * price are passed by the lists but read by no one.
 */
class PackageItem(
    id: String,
    val title: String,
    val subDetail: String,
    val detail: String,
    val code: String,
    val price: String,
    extra1: String,
    extra2: String,
    val duration: String
) {
    val name get() = title

    fun dialCode() = code

    fun title() = title
}
