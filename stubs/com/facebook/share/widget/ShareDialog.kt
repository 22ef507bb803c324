// Stand-in for the Facebook share dialog, a sign-in service: show() hands the link to the
// system share sheet instead of Facebook.
package com.facebook.share.widget

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent

/**
 * show() joins title, description and link by newlines into a plain-text send intent shown in a
 * chooser.
 */
class ShareDialog(private val activity: Activity) {
    /** The share sheet reports no outcome, so the callback is never called. */
    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<Sharer.Result?>) {
    }

    fun show(content: ShareLinkContent) {
        val send = Intent(Intent.ACTION_SEND)
        send.type = "text/plain"
        send.putExtra(Intent.EXTRA_SUBJECT, content.contentTitle)
        send.putExtra(Intent.EXTRA_TEXT, listOfNotNull(content.contentTitle, content.contentDescription, content.contentUrl).joinToString("\n"))
        activity.startActivity(Intent.createChooser(send, content.contentTitle))
    }

    companion object {
        fun canShow(contentType: Class<out ShareLinkContent>) = true
    }
}
