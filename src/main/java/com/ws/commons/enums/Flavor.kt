/*
 * Ties each whitelabel to its build-variant string and its site id, and looks a whitelabel up by
 * its variant.
 */
package com.ws.commons.enums

/**
 * enum for whitelabels and their respective parameters.
 */
enum class Flavor(val variantString: String, val siteId: String) {
    ARIHANT("arihant", "3"),
    LIBWONDER("libWonder", "25"),
    EBOOKS_ACCESS("ebooksaccess", "26");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "libwonder" finds nothing, and an unmatched
         * variant throws IllegalArgumentException rather than returning null.
         */
        fun fromVariant(variant: String) = values().find { it.variantString == variant }
                ?: throw IllegalArgumentException("Cannot find any whitelabel associated with: $variant. Hint: If you have added a new flavor then also add it to ${Flavor::class.java.name} or if already added then check \"variantString\".")
    }
}
