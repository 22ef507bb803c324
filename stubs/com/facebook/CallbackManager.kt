// Stand-in for the Facebook SDK's callback types, a sign-in service: nothing reaches Facebook.
package com.facebook

/**
 * Unlike the SDK's, declares no onActivityResult.
 */
interface CallbackManager {
    object Factory {
        fun create(): CallbackManager = object : CallbackManager {}
    }
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

class FacebookException(message: String?) : RuntimeException(message)
