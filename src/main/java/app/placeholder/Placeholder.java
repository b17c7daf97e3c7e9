/*
 * Empty package-private class with no fields or methods.
 */
package app.placeholder;

class Placeholder {

}
