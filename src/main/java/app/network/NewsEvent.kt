package app.network

/**
 * Posted on EventBus to make the news/hot-event tab reload.
 */
class NewsEvent
