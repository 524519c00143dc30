/*
 * Bundles a session id with user, log, custom-event and upload settings.
 */
package app.log

data class AegisConfig(
    val sessionId: String?,
    val userConfig: AegisUserConfig?,
    val logConfig: LogConfig?,
    val customEventConfig: CustomEventConfig?,
    val uploadConfig: UploadConfig?
) {
    val configVersion: String = "1"

}
