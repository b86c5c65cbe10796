/*
 * Pairs the entered access code with the book id it is checked against.
 */
package com.ws.access_code.data.model

import java.io.Serializable

data class AccessCodeRequest(val accessCode: String, val bookId: String) : Serializable
