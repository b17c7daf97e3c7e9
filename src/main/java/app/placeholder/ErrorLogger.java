/*
 * Routes any throwable to LogUtil.error, stack trace included.
 */
package app.placeholder;

public class ErrorLogger {
    public static void log(Throwable t) {
        LogUtil.error(t);
    }
}
