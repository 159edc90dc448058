package ace

/** The stored house ads (Room DAO; implemented by com.github.obrivik.dao.AdDao_Impl). */
interface AdDao {
    suspend fun insertAds(items: List<AdEntity>)

    /** The ads of one type, highest price first. */
    suspend fun getAdsByTag(type: String): List<AdEntity>

    /** A used ad (shown, expired, or for an app already installed) is deleted. */
    suspend fun markAdUsed(requestId: String)
}
