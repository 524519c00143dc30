package app.config

// 令牌信息
val tokenKey = "token"
/**
 * Must stay distinct from tokenKey so both values can be kept side by side.
 */
val tempTokenKey = "TempToken"

// 广告信息
val advertisingKey = "Advertising"

// 服务器基准地址
var baseUrl = "https://new-test.backend.example/"

// HTTP 请求的时间
val httpTimeKey = "http_time"
