/*
 * Enumerates the server environments that ModuleData and NetworkConfig are configured against.
 */
package com.ws.commons.enums

enum class Server {
    DEV, QA, STAGING, PUBLISH, LIVE
}
