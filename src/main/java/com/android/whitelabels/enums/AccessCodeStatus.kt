/*
 * Lists five states an access code can be in, including loading and error.
 */
package com.android.whitelabels.enums

enum class AccessCodeStatus {
    ALLOCATED,
    INVALID,
    ERROR,
    LOADING,
    INITIAL
}
