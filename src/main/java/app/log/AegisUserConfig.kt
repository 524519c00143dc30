/*
 * Carries app ids, user id, version, debug flag and network type.
 */
package app.log

data class AegisUserConfig(
    val appid: String?,
    val aid: String?,
    var uin: String?,
    var version: String?,
    var isDebug: Boolean,
    var netType: NetworkType?
)
