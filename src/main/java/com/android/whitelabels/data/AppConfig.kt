package com.android.whitelabels.data

import com.ws.commons.providers.UrlProvider

// Contains all the config which is unique to each white labelled app.
class AppConfig : UrlProvider {
    /**
     * Each getter returns a fixed constant, so changing a value needs a rebuild.
     */
    override val baseUrl: String
        get() = "0000000000"

    override val imageUrl: String
        get() = "com.example.app"

    override val apiUrl: String
        get() = "https://reader.example?"

    override val webUrl: String
        get() = "com.example.reader"
}
