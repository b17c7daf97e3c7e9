/*
 * Empty package-private class with no members.
 */
package com.drararia.browser.utils;

class Placeholder {
}
