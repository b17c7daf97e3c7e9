/*
 * Declares a package-private class that has no members or behavior.
 */
package app.placeholder;

class EmptyMarker {
}
