package sdk.core.impl.internal.module.report;

/**
 * The report module's environment, set up before the first cloud settings pull.
 */
public class ReportEnvironment {
    public static void init() {
    }
}
