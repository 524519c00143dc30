package event

/**
 * EventBus message sent when the server answers code -1 (login expired) for a request; path is
 * the request path without the base URL.
 */
data class LoginExpiredEvent(val path: String)
