package app.network

/** The order a settings change concerns. */
class OrderDetail
