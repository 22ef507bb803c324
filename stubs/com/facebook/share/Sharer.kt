// Stand-in for the Facebook SDK's share result type, a sign-in service.
package com.facebook.share

/**
 * Result here carries no post id, unlike the SDK's getPostId().
 */
interface Sharer {
    class Result
}
