/*
 * Receives the outcome of MainActivity's Facebook share dialog; success, cancel and error all
 * return without acting.
 */
package com.selrarix.pronetdtac

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer

class ShareCallback : FacebookCallback<Sharer.Result?> {

    override fun onSuccess(result: Sharer.Result?) {
    }

    override fun onCancel() {
    }

    override fun onError(error: FacebookException) {
    }

}
