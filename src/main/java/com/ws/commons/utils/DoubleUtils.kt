/*
 * Tests a Double for zero, and -0.0 also passes under IEEE comparison.
 */
package com.ws.commons.utils

val Double.isZero: Boolean
    get() = this == 0.0 || this == 0.0
