/*
 * Reduces an HTML string to its plain text with Jsoup's parse and text().
 */
package com.android.whitelabels.data

import com.ws.commons.providers.PathResolver
import org.jsoup.Jsoup

class HtmlTextExtractor: PathResolver {
    override fun resolve(html: String): String {
        return Jsoup.parse(html).text()
    }
}
