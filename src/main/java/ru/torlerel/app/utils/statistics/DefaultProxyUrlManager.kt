/*
 * Counts errors per URL and marks a URL blocked after repeated errors; a success resets both.
 */
package ru.torlerel.app.utils.statistics

abstract class DefaultProxyUrlManager(): ProxyUrlManager {
    val hitMap = HashMap<String, Int>()
    val blockMap = HashMap<String, Boolean>()

    override fun isBlocked(url: String): Boolean = blockMap[url] == true

    override fun onError(url: String) {
        hitMap.put(url, hitMap[url]?.inc() ?: 1)
        // Trips on the sixth error since the last success or block.
        if ((hitMap[url] ?: 1) > 5) {
            hitMap.put(url, 0)
            blockMap.put(url, true)
        }
    }

    override fun onSucess(url: String) {
        hitMap.put(url, 0)
        blockMap.put(url, false)
    }
}
