/*
 * Acts as the default handler installed by CrashReporter: it reports the uncaught throwable
 * through Analytics, then ends the process.
 */
package com.drararia.analytics.ReportTools;

import com.drararia.analytics.Analytics;

class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    final CrashReporter reporter;

    ExceptionHandler(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Analytics.reportError(reporter.appContext, ex);
        try {
            // Waits 1.5 s before exiting with status 0; an interrupt skips the exit.
            Thread.sleep(1500);
            System.exit(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
