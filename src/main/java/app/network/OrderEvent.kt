package app.network

/** A change of one order, posted between the order screens. */
class OrderEvent
