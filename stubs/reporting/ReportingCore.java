// Stand-in for the Crashlytics core (CrashlyticsCore), which is not served here.
package reporting;

import cloud.CloudApp;

public class ReportingCore {

    public final CollectionArbiter arbiter;

    public ReportingCore(CloudApp app) {
        arbiter = new CollectionArbiter(app);
    }
}
