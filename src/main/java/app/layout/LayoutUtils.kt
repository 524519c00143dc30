/*
 * Empty class in the layout package with no members or state.
 */
package app.layout

class LayoutUtils {
}
