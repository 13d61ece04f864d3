/*
 * Wraps a single Report, with equals and hashCode delegating to it. A null report equals only
 * another null report and hashes to 0.
 */
package se.bratato.api.models.request;

public class ReportAd {

    private final Report report;

    public ReportAd(final Report report) {
        this.report = report;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ReportAd)) return false;
        final ReportAd that = (ReportAd) o;
        return this.report != null ? this.report.equals(that.report) : that.report == null;
    }

    @Override
    public int hashCode() {
        int result = (this.report != null ? this.report.hashCode() : 0);
        return result;
    }
}
