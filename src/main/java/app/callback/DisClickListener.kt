/*
 * Declares a callback that receives an integer id on a click.
 */
package app.callback

interface DisClickListener {
    fun onDisClick(disId: Int)
}
