/*
 * Enumerates three states: stopped, refreshing, or being dragged.
 */
package refresh

enum class RefreshState {
    Stop, Refreshing, Dragging
}
