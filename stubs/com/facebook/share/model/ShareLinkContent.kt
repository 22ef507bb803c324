// Stand-in for the Facebook SDK's link content, a sign-in service: it only carries the link.
package com.facebook.share.model

import android.net.Uri

/**
 * Immutable link content assembled by a chainable builder whose setters store values unchanged.
 */
class ShareLinkContent private constructor(val contentTitle: String?, val contentDescription: String?, val contentUrl: Uri?) {
    class Builder {
        private var title: String? = null
        private var description: String? = null
        private var url: Uri? = null

        fun setContentTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setContentDescription(description: String?): Builder {
            this.description = description
            return this
        }

        fun setContentUrl(url: Uri?): Builder {
            this.url = url
            return this
        }

        fun build() = ShareLinkContent(title, description, url)
    }
}
