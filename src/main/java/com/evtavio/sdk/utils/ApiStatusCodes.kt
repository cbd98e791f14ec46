/*
 * Names the HTTP status codes, such as 200, 204 and 429, as mutable shared properties.
 */
package com.evtavio.sdk.utils

object ApiStatusCodes {
    var SUCCESS_CODE = 201
    var NO_AD_AVAILABLE = 204
    var INCORRECT_API = 401
    var FREQUENCY_CAP_REACHED = 429
    var INVALID_REQUEST_BODY = 400
    var AD_NOT_FOUND = 404
    var OK_CODE = 200
}
