/*
 * Maps one path string to another, leaving the mapping to each implementation.
 */
package com.ws.commons.providers

interface PathResolver {
    fun resolve(path: String): String
}
