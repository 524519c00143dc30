/*
 * One log entry with a tag, message and level, compared by value. Its level picks one of four
 * strategies from a LogConfig. That strategy's uploadStrategy is the priority the cache stage
 * sorts by, and its isWhiteOnly flag decides isEnabled.
 */
package app.logging

import app.log.LogConfig
import app.log.UploadStrategy

class UploadLogRequest(val tag: String?, val msg: String?, val logLevel: Int) {

    override fun equals(other: Any?): Boolean =
        if (this === other) {
            true
        } else {
            if (other is UploadLogRequest) tag == other.tag && msg == other.msg && logLevel == other.logLevel else false
        }

    override fun hashCode(): Int {
        // A null tag or msg hashes to 0, which keeps this consistent with equals.
        return ((tag.hashCode() * 31 + msg.hashCode()) * 31 + logLevel)
    }

    override fun toString(): String = "UploadLogRequest(tag=$tag, msg=$msg, logLevel=$logLevel)"

    fun getPriority(logConfig: LogConfig): Int {
        return getConfig(logConfig).uploadStrategy
    }

    fun getConfig(logConfig: LogConfig): UploadStrategy {
        // Any level other than 2, 4 or 8, including 100 and 101, falls back to the debug strategy.
        return when (logLevel) {
            2 -> logConfig.infoStrategy
            4 -> logConfig.errorStrategy
            8 -> logConfig.fatalStrategy
            else -> logConfig.debugStrategy
        }
    }

    fun isEnabled(logConfig: LogConfig, isInWhiteList: Boolean): Boolean {
        // A request whose strategy's isWhiteOnly flag is set passes only while the device is on
        // the whitelist; any other request passes.
        return !getConfig(logConfig).isWhiteOnly || isInWhiteList
    }
}
