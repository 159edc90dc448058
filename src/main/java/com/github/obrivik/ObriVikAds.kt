/*
 * Keeps a local store of ads delivered as JSON, picks for each ad type one that suits this device,
 * loads its materials and hands it to callers through AdLoadListener. syncAdsFromRemoteConfig
 * parses the payload into AdEntity rows that hold the raw JSON, and findBestAdFromDb parses those
 * rows again when choosing. loadAd first serves from the in-memory loadedAds queue. Otherwise it
 * parks the listener in pendingListeners, and only the first waiter per tag starts
 * executeAdLoading, which delivers to every waiter on Main. After each delivery preloadNextAd tops
 * up the queue. init must run before any database or package call.
 */
package com.github.obrivik

import ace.AdDao
import ace.AdEntity
import ace.AdItem
import ace.AdLoadListener
import ace.AdRequirements
import ace.Analytics
import ace.BannerAdItem as BannerAd
import ace.InterstitialAdItem as InterstitialAd
import ace.NativeAdItem as NativeAd
import ace.Prefs
import com.github.obrivik.dao.ObriVikDatabase
import com.github.obrivik.utils.ResourcesLoader
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.room.Room
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Singleton state shared by Main and IO coroutines; each mutable collection is guarded by
 * synchronizing on that collection itself.
 */
object ObriVikAds {
    /**
     * Assigned in init and read by isPackageInstalled and getApplication; reading it before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application
    private lateinit var database: ObriVikDatabase
    /**
     * Gates only the log calls; it does not change any loading logic.
     */
    private var debug = false

    /**
     * Replaced by setInstalledPackages and refilled from Prefs by getInstalledPackages when empty;
     * guarded by its own monitor.
     */
    private val installedPackages = arrayListOf<String>()
    /**
     * Resolved on the first getDao call, so init must have set database by then; later calls to
     * init do not replace a DAO that is already cached.
     */
    private val daoLazy = lazy { getDatabaseDao() }
    /**
     * Per type tag, ads whose materials have already loaded. preloadNextAd appends and loadAd
     * removes from the front, so the queue is served oldest first.
     */
    private val loadedAds = mutableMapOf<String, MutableList<AdItem>>()
    /**
     * Per type tag, listeners waiting for an executeAdLoading run. A present key means a load is
     * in flight, and executeAdLoading removes the key when it delivers.
     */
    private val pendingListeners = mutableMapOf<String, MutableList<AdLoadListener>>()

    /**
     * Expects a root object with a numeric "timestamp" and a "data" array; malformed JSON or a
     * missing key ends in the catch, which only logs in debug.
     */
    fun syncAdsFromRemoteConfig(json: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val lastSyncTime = Prefs.getInstance().getLong("key_obrivik_sync_time", 0L)
                val root = JSONObject(json)
                val timestamp = root.getLong("timestamp")
                // Only a strictly newer payload is applied: with 1000 stored, a payload stamped
                // 1000 returns here, while one stamped 1001 proceeds.
                if(timestamp <= lastSyncTime) {
                    if(isDebug()) {
                        log("广告配置未更新, lastSyncTime: ${lastSyncTime}, new time: ${timestamp}")
                    }
                    return@launch
                }

                // Saved before the items are parsed and inserted, so a later call with the same
                // timestamp returns early whether or not this insert completes.
                Prefs.getInstance().putLong("key_obrivik_sync_time", timestamp) //记录最后同步时间
                val array = root.getJSONArray("data")
                val adEntities = ArrayList<AdEntity>()
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    // Items with an unknown ad_type, or items that throw while parsing, come back
                    // null and are dropped.
                    val adItem = parseAdItem(item)
                    adItem?.let {
                        // The whole item JSON is stored as well, because findBestAdFromDb rebuilds
                        // the AdItem from this string rather than from the other columns.
                        adEntities.add(AdEntity(it.requestId, it.adType.tag, it.priceMicros, item.toString()))
                    }
                }
                // An empty result skips the insert, but the new timestamp is already saved.
                if (adEntities.isEmpty()) return@launch
                getDao().insertAds(adEntities)
                if (debug) {
                    log("startTime: ${timestamp} 插入 ${adEntities.size} 条广告")
                }
            } catch (e: Exception) {
                if (debug) {
                    log("startTime: ${e.message}")
                }
            }
        }
    }

    /**
     * Builds the Room database "obrivik_ads_db". The DAO is fetched lazily on first use, so
     * building here does no query.
     */
    fun init(appContext: Application) {
        this.application = appContext

        database = Room.databaseBuilder(
            appContext,
            ObriVikDatabase::class.java,
            "obrivik_ads_db"
        ).build()
    }

    private fun getDatabaseDao(): AdDao = database.adDao()

    /**
     * adId is used only when extra waiters are sent back through loadAd. The search and material
     * load run on IO, and delivery switches to Main.
     */
    private fun executeAdLoading(adId: String, adType: ObriVikAdType) {
        if (debug) {
            log("executeAdLoading: $adType")
        }

        CoroutineScope(Dispatchers.IO).launch {
            var loadedAd: AdItem? = null
            var candidate = findBestAdFromDb(adType)
            // Ads for apps already on the device are marked used and the search moves on. Only the
            // first candidate for an app not yet installed is tried: the loop ends whether or not
            // its materials load.
            while (candidate != null) {
                if (isPackageInstalled(candidate.packageId)) {
                    if (debug) {
                        log("executeAdLoading: 应用已安装，App已无需广告: ${candidate.requestId} - ${candidate.packageId}")
                    }
                    // The loop moves on only if getAdsByTag stops returning this ad once
                    // markAdUsed has run.
                    getDao().markAdUsed(candidate.requestId)
                    candidate = findBestAdFromDb(adType)
                    continue
                }

                // A failed material load ends the search with no ad, so later candidates are not
                // tried in this run.
                val materialsLoaded = ResourcesLoader.loadMaterialAdItem(candidate)
                if (materialsLoaded) {
                    if (debug) {
                        log("executeAdLoading: 素材加载成功: ${candidate.requestId} - $adType")
                    }
                    loadedAd = candidate
                    break
                } else {
                    if (debug) {
                        log("executeAdLoading: 素材加载失败: $adType")
                    }
                    break
                }
            }

            withContext(Dispatchers.Main) {
                // Removing the entry both takes the waiters and clears the in-flight marker, so
                // the loadAd calls below and preloadNextAd see no load running for this tag.
                val listeners = synchronized(pendingListeners) { pendingListeners.remove(adType.tag) }
                if (loadedAd != null) {
                    // Only the first waiting listener gets this ad; the others request a new one
                    listeners?.forEachIndexed { index, listener ->
                        if (index == 0) {
                            listener.onAdLoaded(loadedAd)
                        } else {
                            // For example, with three waiters the first gets the ad. The other two
                            // re-enter loadAd, where one may take a cached ad or start a fresh
                            // load that the remaining one then joins.
                            loadAd(adId, adType, listener)
                        }
                    }
                    // Runs right after the hand-off, before the coroutines posted by the loadAd
                    // calls above, so it can find no in-flight marker and start a preload.
                    preloadNextAd(adType)
                } else {
                    if (debug) {
                        log("executeAdLoading: 无数据: $adType")
                    }
                    // Sent to every waiter when there is no candidate or its materials failed to
                    // load.
                    listeners?.forEach { it.onError(1001, "No Data") }
                }
            }
        }
    }

    /**
     * Returns the first row, in the order getAdsByTag gives, that is enabled, not expired, not
     * already queued and accepted by AdRequirements.validator. A stored string that is not valid
     * JSON throws out of this method.
     */
    private suspend fun findBestAdFromDb(adType: ObriVikAdType): AdItem? {
        val adEntities = getDao().getAdsByTag(adType.tag)
        val now = System.currentTimeMillis()

        for (item in adEntities) {
            val itemJson = JSONObject(item.dataJson)
            val ad = parseAdItem(itemJson) ?: continue

            // endTime is compared with System.currentTimeMillis(); a null endTime never expires.
            // Other requirements, startTime among them, are left to the validator.
            val isExpired = ad.requirements.endTime?.let { now > it } == true
            val isDisable = !ad.isEnabled

            // Disabled or expired rows are marked used here so that later searches do not parse
            // them again.
            if (isDisable || isExpired) {
                getDao().markAdUsed(ad.requestId)
                if (debug) {
                    log("广告配置被停用或已经过期: ${ad.requestId}")
                }
                continue
            }

            // Skips ads already waiting in loadedAds, so a preload never queues the same requestId
            // twice for a tag.
            val isAlreadyLoaded = synchronized(loadedAds) {
                loadedAds[adType.tag]?.any { it.requestId == ad.requestId } == true
            }

            if (debug) {
                log("findBestAdFromDb: ${ad.requestId}, 当前是否是可用设备: ${AdRequirements.validator.matches(ad.requirements)}")
            }

            if (!isAlreadyLoaded && AdRequirements.validator.matches(ad.requirements)) {
                return ad
            }
        }
        return null
    }

    private fun getDao(): AdDao {
        return daoLazy.value
    }

    fun isDebug(): Boolean = debug

    /**
     * Replaces the in-memory list and persists it as a set, which drops duplicates and ordering,
     * so getInstalledPackages can restore it after a restart.
     */
    fun setInstalledPackages(packageNames: List<String>) {
        if (debug) {
            log("设置安装的应用列表: ${packageNames.size}")
        }
        synchronized(installedPackages) {
            installedPackages.clear()
            installedPackages.addAll(packageNames)
        }

        Prefs.getInstance().putStringSet("key_installed_keys", packageNames.toSet())
    }

    //解析广告配置
    private fun parseAdItem(json: JSONObject): AdItem? {
        // Any exception while building the item is caught below and turns into a null result.
        try {
            //解析广告通用字段
            val adRequirementsJson = json.optJSONObject("ad_requirements")
            // When "ad_requirements" is absent, adRequirementsJson is null and these
            // nullable-receiver helpers return null, so every requirement becomes unset.
            val startTime = adRequirementsJson.optLongOrNull("startTime")
            val endTime = adRequirementsJson.optLongOrNull("endTime")

            //解析广告所需配置 - os
            val minOsVersion = adRequirementsJson.optIntOrNull("minOsVersion")
            val maxOsVersion = adRequirementsJson.optIntOrNull("maxOsVersion")

            //解析广告所需配置 - language
            var supportedLanguages = adRequirementsJson?.optJSONArray("supportedLanguages")?.let { array ->
                 ArrayList(List(array.length()) { array.getString(it).lowercase() })
            }

            //解析广告所需配置 - memory
            val minMemoryBytes = adRequirementsJson.optLongOrNull("minMemoryBytes")
            val maxMemoryBytes = adRequirementsJson.optLongOrNull("maxMemoryBytes")

            //解析广告所需配置 - Storage（总空间&可用空间）
            val minTotalStorageBytes = adRequirementsJson.optLongOrNull("minTotalStorageBytes")
            val maxTotalStorageBytes = adRequirementsJson.optLongOrNull("maxTotalStorageBytes")
            val minAvailableStorageBytes = adRequirementsJson?.optLongOrNull("minAvailableStorageBytes")
            val maxAvailableStorageBytes = adRequirementsJson?.optLongOrNull("maxAvailableStorageBytes")

            //解析广告所需配置 - 品牌
            val supportedBrands = adRequirementsJson?.optJSONArray("supportedBrands")?.let { array ->
                ArrayList(List(array.length()) { array.getString(it).lowercase() })
            }
            //解析广告所需配置 - 机型
            val supportedModels = adRequirementsJson?.optJSONArray("supportedModels")?.let { array ->
                ArrayList(List(array.length()) { array.getString(it).lowercase() })
            }

            //解析广告所需配置 - 屏幕宽
            val minScreenWidth = adRequirementsJson.optIntOrNull("minScreenWidth")
            val maxScreenWidth = adRequirementsJson.optIntOrNull("maxScreenWidth")
            //解析广告所需配置 - 屏幕高
            val minScreenHeight = adRequirementsJson.optIntOrNull("minScreenHeight")
            val maxScreenHeight = adRequirementsJson.optIntOrNull("maxScreenHeight")

            //解析广告所需配置 - 目标已安装应用
            val targetInstalledApps = adRequirementsJson?.optJSONArray("targetInstalledApps")?.let { array ->
                ArrayList(List(array.length()) { array.getString(it) })
            }

            // Languages, brands and models were lowercased above, while targetInstalledApps keeps
            // its case.
            val adRequirements = AdRequirements(
                startTime = startTime,
                endTime = endTime,
                minOsVersion = minOsVersion,
                maxOsVersion = maxOsVersion,
                supportedLanguages = supportedLanguages,
                minMemoryBytes = minMemoryBytes,
                maxMemoryBytes = maxMemoryBytes,
                minTotalStorageBytes = minTotalStorageBytes,
                maxTotalStorageBytes = maxTotalStorageBytes,
                minAvailableStorageBytes = minAvailableStorageBytes,
                maxAvailableStorageBytes = maxAvailableStorageBytes,
                supportedBrands = supportedBrands,
                supportedModels = supportedModels,
                minScreenWidth = minScreenWidth,
                maxScreenWidth = maxScreenWidth,
                minScreenHeight = minScreenHeight,
                maxScreenHeight = maxScreenHeight,
                targetInstalledApps = targetInstalledApps
            )

            // org.json opt getters fall back to "" for strings and 0 for numbers, so a missing
            // request_id gives an empty id rather than an error.
            val requestId = json.optString("request_id")
            val priceMicros = json.optLong("price_micros")
            val adType = json.optString("ad_type")
            val iconUrl = json.optString("icon_url")
            val title = json.optString("title")
            val content = json.optString("content")
            val description = json.optString("description")
            val actionText = json.optString("action_text")
            val actionUrl = json.optString("action_url")

            val clickType = json.optInt("click_type")
            val pkgId = json.optString("pkg_id")
            // is_mute defaults to true when absent, unlike the other flags, which default to 0 or
            // false.
            val isMute = json.optBoolean("is_mute", true)
            val creativeType = json.optInt("creative_type")

            //解析广告视频 - 参数
            val videoUrl = json.optString("video_url").takeIf { it.isNotBlank() }
            val videoWidth = json.optIntOrNull("video_width") //视频宽度
            val videoHeight = json.optIntOrNull("video_height") //视频高度
            val imageUrls = json.optJSONArray("image_urls")?.let { array ->
                ArrayList(List(array.length()) { array.getString(it) })
            }

            // ad_type is matched against the three known tags; any other value falls through to
            // return null.
            if (adType == ObriVikAdType.BANNER.tag) {
                // refresh_interval defaults to 60 * 1000 = 60000.
                val refreshInterval = json.optLong("refresh_interval", 60 * 1000L)
                return BannerAd(
                    requestId = requestId,
                    priceMicros = priceMicros,
                    adRequirements = adRequirements,
                    iconUrl = iconUrl,
                    title = title,
                    content = content,
                    description = description,
                    actionText = actionText,
                    actionUrl = actionUrl,
                    clickType = clickType,
                    packageId = pkgId,
                    imageUrls = imageUrls,
                    videoUrl = videoUrl,
                    videoWidth = videoWidth,
                    videoHeight = videoHeight,
                    isMute = isMute,
                    refreshInterval = refreshInterval,
                    creativeType = creativeType
                )
            }

            if (adType == ObriVikAdType.NATIVE.tag) {
                return NativeAd(
                    requestId = requestId,
                    priceMicros = priceMicros,
                    adRequirements = adRequirements,
                    iconUrl = iconUrl,
                    title = title,
                    content = content,
                    description = description,
                    actionText = actionText,
                    actionUrl = actionUrl,
                    clickType = clickType,
                    packageId = pkgId,
                    imageUrls = imageUrls,
                    videoUrl = videoUrl,
                    videoWidth = videoWidth,
                    videoHeight = videoHeight,
                    isMute = isMute,
                    creativeType = creativeType
                )
            }

            if (adType == ObriVikAdType.INTERSTITIAL.tag) {
                // skip_ad_duration defaults to 5.
                val skipAdDuration = json.optInt("skip_ad_duration", 5)
                return InterstitialAd(
                    requestId = requestId,
                    priceMicros = priceMicros,
                    adRequirements = adRequirements,
                    iconUrl = iconUrl,
                    title = title,
                    content = content,
                    description = description,
                    actionText = actionText,
                    actionUrl = actionUrl,
                    clickType = clickType,
                    packageId = pkgId,
                    imageUrls = imageUrls,
                    videoUrl = videoUrl,
                    videoWidth = videoWidth,
                    videoHeight = videoHeight,
                    isMute = isMute,
                    creativeType = creativeType,
                    skipAdDuration = skipAdDuration
                )
            }
        } catch (e: Exception) {
            if (debug) {
                log(e.message.toString())
            }
        }
        return null
    }

    /**
     * Treats an absent key and an explicit JSON null as unset, so {"minOsVersion":null} and {}
     * both give null, while {"minOsVersion":21} gives 21.
     */
    private fun JSONObject?.optIntOrNull(key: String): Int? {
        return if (this == null || this.isNull(key)) {
            null
        } else {
            this.optInt(key)
        }
    }

    /**
     * Same as optIntOrNull, for Long values such as byte counts and times.
     */
    private fun JSONObject?.optLongOrNull(key: String): Long? {
        return if (this == null || this.isNull(key)) {
            null
        } else {
            this.optLong(key)
        }
    }

    // 判断业务方应用是否安装
    fun isPackageInstalled(packageName: String?): Boolean {
        // A null or blank package name counts as not installed. The check asks PackageManager
        // directly and does not read installedPackages, so it follows the platform's
        // package-visibility rules.
        if (packageName.isNullOrBlank()) return false
        return try {
            application.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun loadAd(adId: String, adType: ObriVikAdType, adLoadListener: AdLoadListener) {
        if (debug) {
            log("loadAd: $adType, 请求加载广告, 优先检查缓存及本地DB")
        }

        // Runs on Main, so onAdLoaded and the cache work below happen on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            var cachedAd: AdItem? = null
            synchronized(loadedAds) {
                val adList = loadedAds[adType.tag]
                // Takes queued ads from the front. Ads for apps already installed are discarded
                // and marked used on IO, and the first remaining ad is served.
                while (adList != null && adList.isNotEmpty()) {
                    val ad = adList.removeFirstOrNull() ?: continue
                    if (isPackageInstalled(ad.packageId)) {
                        CoroutineScope(Dispatchers.IO).launch {
                            getDao().markAdUsed(ad.requestId)
                        }
                        continue
                    }
                    cachedAd = ad
                    break
                }
            }

            if (cachedAd != null) {
                if (debug) {
                    log("loadAd: $adType, 发现可用缓存广告，直接返回")
                }
                adLoadListener.onAdLoaded(cachedAd)
                // A cache hit still triggers a refill so the next request can be served from
                // memory.
                preloadNextAd(adType)
                return@launch
            }

            // True only when no listener was waiting for this tag. For example, two quick calls
            // with an empty cache start one executeAdLoading, and the second listener waits for
            // it.
            val isFirstRequest = synchronized(pendingListeners) {
                val listeners = pendingListeners.getOrPut(adType.tag) { mutableListOf() }
                val isEmpty = listeners.isEmpty()
                listeners.add(adLoadListener)
                isEmpty
            }

            if (isFirstRequest) {
                executeAdLoading(adId, adType)
            } else {
                if (debug) {
                    log("loadAd: $adType, 该类型广告正在加载中，监听器已挂载，等待结果")
                }
            }
        }
    }

    private fun preloadNextAd(adType: ObriVikAdType) {
        if (debug) {
            log("preloadNextAd: ${adType.tag}, 检查并执行预加载")
        }

        // A full queue holds two ads per tag; at two or more, no preload starts.
        val currentCount = synchronized(loadedAds) { loadedAds[adType.tag]?.size ?: 0 }
        if (currentCount >= 2) {
            return
        }

        // Skips while executeAdLoading owns this tag, since that run calls preloadNextAd itself
        // once it delivers.
        val isLoading = synchronized(pendingListeners) { pendingListeners.containsKey(adType.tag) }
        if (isLoading) {
            return
        }

        // Both checks happen before this launch, so overlapping calls can each add one ad.
        // Installed-app ads are not filtered here; loadAd drops them when dequeuing.
        CoroutineScope(Dispatchers.IO).launch {
            val adItem = findBestAdFromDb(adType) ?: return@launch
            val preloadSuccess = ResourcesLoader.loadMaterialAdItem(adItem)
            // A failed preload adds nothing and is not retried until the next preloadNextAd call.
            if (preloadSuccess) {
                synchronized(loadedAds) {
                    val adList = loadedAds.getOrPut(adType.tag) { mutableListOf() }
                    adList.add(adItem)
                }
            }
        }
    }

    /**
     * markAdUsed runs later on IO, while the analytics event is logged at once on the caller's
     * thread.
     */
    fun reportImpression(requestId: String, adType: ObriVikAdType) {
        CoroutineScope(Dispatchers.IO).launch {
            getDao().markAdUsed(requestId)
            if (isDebug()) {
                log("上报广告曝光业务: $requestId")
            }
        }
        Analytics.logAdImpression(adType.tag, requestId)
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun openAd(context: Context, adItem: AdItem) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(adItem.actionUrl)
            // clickType 0 restricts the intent to the Play Store app; other values open actionUrl
            // in any handler.
            if (adItem.clickType == 0) {
                intent.setPackage("com.android.vending") //Play商店
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("market://details?id=${adItem.packageId}"))
            try {
                context.startActivity(intent)
            } catch (_: Exception) {
                if (debug) {
                    log("openAd: no activity for ${adItem.requestId}")
                }
            }
        }
        // The click is logged even when neither start succeeded.
        Analytics.logAdClick(adItem.adType.tag, adItem.requestId)
    }

    /**
     * Throws UninitializedPropertyAccessException if init has not run.
     */
    fun getApplication(): Application {
        return application
    }

    fun getInstalledPackages(): List<String> {
        synchronized(installedPackages) {
            // An empty list is refilled from the persisted set, so it also reloads when
            // setInstalledPackages was given an empty list.
            if (installedPackages.isEmpty()) {
                Prefs.getInstance().getStringSet("key_installed_keys", emptySet<String>()).let {
                    if (!it.isNullOrEmpty()) {
                        installedPackages.addAll(it)
                    }
                }
            }
            if(debug) {
                log("获取安装的应用包列表: ${installedPackages.size}")
            }
            // Returns a copy so callers cannot change the shared list outside the lock.
            return installedPackages.toList()
        }

    }
}
