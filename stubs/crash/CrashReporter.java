// Stand-in for Firebase Crashlytics (FirebaseCrashlytics), which is not served here: it holds
// the core whose collection switch the app turns off in debuggable builds. Nothing is sent.
package crash;

import cloud.CloudApp;

import reporting.ReportingCore;

public class CrashReporter {

    public final ReportingCore core;

    public CrashReporter(CloudApp app) {
        core = new ReportingCore(app);
    }
}
