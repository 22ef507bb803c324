// Stand-in for the Crashlytics kit, a crash-reporting service that no registry here serves.
package com.crashlytics.android

/**
 * Empty here, unlike the real kit, which offers static calls such as logException.
 */
class Crashlytics
