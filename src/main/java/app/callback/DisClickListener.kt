package app.callback

interface DisClickListener {
    fun onDisIdChanged(disId: Int)
}
