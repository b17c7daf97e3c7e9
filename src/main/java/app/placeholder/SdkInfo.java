/*
 * Returns a fixed version string built into the class.
 */
package app.placeholder;

public class SdkInfo {
    public static String getVersion() {
        return "6.0.1";
    }
}
