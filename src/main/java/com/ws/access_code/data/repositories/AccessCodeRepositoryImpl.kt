/*
 * Forwards the request to the remote access-code repository and parses its success data into
 * AccessCodeResponse with the JSON parser. A remote Failure is returned unchanged.
 */
package com.ws.access_code.data.repositories

import app.accesscode.repository.AccessCodeRepository as AccessCodeRemoteRepository
import com.ws.access_code.data.model.AccessCodeRequest
import com.ws.access_code.data.model.AccessCodeResponse
import com.ws.commons.Result2
import com.ws.networking.JsonParser

/**
 * Maps the server's text answer to an access code into AccessCodeResponse.
 */
class AccessCodeRepositoryImpl(
    private val remote: AccessCodeRemoteRepository, private val jsonParser: JsonParser
) : AccessCodeRepository {
    override suspend fun validateAccessCode(request: AccessCodeRequest): Result2<AccessCodeResponse> =
        when (val response = remote.validateAccessCode(request)) {
            is Result2.Success -> try {
                Result2.Success(jsonParser.parseObject(response.data, AccessCodeResponse::class.java))
            } catch (e: Exception) {
                // Catching here means malformed JSON reaches callers as Result2.Failure instead of
                // being thrown from the suspend call.
                Result2.Failure(e)
            }
            is Result2.Failure -> response
        }
}
