/*
 * Single entry point that sends tag-and-message log calls through a request-processing chain. init
 * must run first: it sets the initialized flag, builds an AegisConfig from the default configs
 * with a session id taken from the current millisecond time, then creates the upload chain and a
 * ProcessorChain that share that config and dispatcher. Each log method checks initialization,
 * wraps its input in an UploadLogRequest with a fixed level code and hands it to the chain.
 */
package app.log

import app.logging.RequestProcessor
import app.logging.UploadLogRequest
import events.ProcessorChain

object LogManager {
    private var initialized: Boolean = false

    private var uploadConfig: UploadConfig = DefaultConfigFactory.createUploadConfig()
    private var logConfig: LogConfig = DefaultConfigFactory.createLogConfig()
    private var customEventConfig: CustomEventConfig = DefaultConfigFactory.createCustomEventConfig()
    private lateinit var aegisConfig: AegisConfig

    private var dispatcher: TaskDispatcher = InternalLoggers.defaultDispatcher()

    /**
     *  日志上报所使用的责任链
     */
    private lateinit var uploadLogChain: RequestProcessor

    /** 使用默认配置初始化Manager */
    @JvmStatic
    fun init(userConfig: AegisUserConfig?) {
        // Calling init again makes a new session id and replaces both chains.
        this.initialized = true
        val sessionId = System.currentTimeMillis().toString()
        aegisConfig = AegisConfig(sessionId, userConfig, logConfig, customEventConfig, uploadConfig)

        uploadLogChain = RequestProcessor(aegisConfig, dispatcher)

        sessionManager = ProcessorChain(aegisConfig, dispatcher)
        InternalLoggers.logger().d("aegis", "init done")
    }

    private var sessionManager: ProcessorChain? = null

    /**
     * 输出日志
     */
    @JvmStatic
    fun logDebug(tag: String?, msg: String?) {
        checkInitialized()
        uploadLogChain.process(UploadLogRequest(tag, msg, 1))
    }

    @JvmStatic
    fun logInfo(tag: String?, msg: String?) {
        checkInitialized()
        uploadLogChain.process(UploadLogRequest(tag, msg, 4))
    }

    @JvmStatic
    fun logError(tag: String?, msg: String?) {
        checkInitialized()
        uploadLogChain.process(UploadLogRequest(tag, msg, 2))
    }

    /**
     * Throws before init so log calls never touch the unassigned lateinit chain.
     */
    fun checkInitialized() {
        if (!initialized) {
            throw Exception("please call init first")
        }
    }

    /**
     * 打印SDK自身日志
     * @param msg String
     */
    fun logSelf(msg: String?, selfLogLevel: Int) {
        checkInitialized()
        uploadLogChain.process(UploadLogRequest("aegis", msg, selfLogLevel))
    }
}
