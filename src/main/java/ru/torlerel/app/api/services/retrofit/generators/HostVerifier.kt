package ru.torlerel.app.api.services.retrofit.generators

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * Checks that the certificate names the host, as the platform does.
 */
object HostVerifier : HostnameVerifier {
    /**
     * Asks the platform default verifier on every call, so it follows whatever the default is at
     * that moment.
     */
    override fun verify(hostname: String?, session: SSLSession?): Boolean =
        HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
}
