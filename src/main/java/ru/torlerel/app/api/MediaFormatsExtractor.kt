/*
 * Returns the text between "<availableMediaFormats> " and its closing tag in an XML string, or
 * null.
 */
package ru.torlerel.app.api

object MediaFormatsExtractor: (String?)-> String? {
    override fun invoke(xml: String?): String? {
        return if (xml != null) {
            // The opening marker must include its trailing space, or getOrNull(1) yields null.
            val step1 = xml.split("<availableMediaFormats> ").getOrNull(1)
            step1?.split("</availableMediaFormats>")?.getOrNull(0)
        } else null
    }
}
