package sdk.core.impl.internal.module.report;

/**
 * The report module's environment, set up before the first cloud settings pull. Nothing needs
 * setting up here: the report fields (ReportFields) are read from the framework context when each
 * event is built.
 */
public class ReportEnvironment {
    public static void init() {
    }
}
