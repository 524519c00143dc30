/*
 * Builds the default configs LogManager starts with: one upload strategy per log level, a
 * custom-event strategy with cache count 5, and an upload config without an executor.
 */
package app.log

object DefaultConfigFactory {

    fun createLogConfig(): LogConfig {
        return LogConfig(
            AegisUploadStrategy(0, true, false),
            AegisUploadStrategy(2, true, false),
            AegisUploadStrategy(2, true, false),
            AegisUploadStrategy(2, true, false)
        )
    }

    fun createCustomEventConfig(): CustomEventConfig {
        return CustomEventConfig(AegisUploadStrategy(2, false, false), 5)
    }

    fun createUploadConfig(): UploadConfig {
        return UploadConfig(null)
    }
}
