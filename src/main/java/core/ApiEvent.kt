package core

/**
 * Posted on EventBus by the network layer when the server answers code -1 for a request; path is
 * the request URL without the base address.
 */
class ApiEvent(val path: String)
