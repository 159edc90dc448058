package com.github.obrivik

/** The kinds of house ads; [tag] is the configuration's `ad_type` and the stored type. */
enum class ObriVikAdType(val tag: String) {
    BANNER("banner"),
    NATIVE("native"),
    INTERSTITIAL("interstitial"),
}

/** Debug log of the house-ad engine (ObriVikAds.setDebug). */
fun log(msg: String) {
    android.util.Log.d("ObriVikAds", msg)
}
