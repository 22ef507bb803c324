package com.selrarix.pronetdtac.model

/**
 * One package or service row. The code is what gets dialled; the two unused values are kept in
 * the order the lists pass them.
 */
class PackageItem(
    val id: String,
    val title: String,
    val subDetail: String,
    val detail: String,
    val code: String,
    val price: String,
    val extra1: String,
    val extra2: String,
    val duration: String
) {
    val name get() = title

    fun dialCode() = code

    fun title() = title
}
