/*
 * Describes a contact-information field. For each of phones, emails, URLs and dashboard emails it
 * carries a limits block (label, tooltip, minimum and maximum length and count), and in Data it
 * holds the current string values for each kind. The has* methods report a kind as enabled only
 * when its limits block exists and allows more than zero entries. Callers can clone the field and
 * swap in a new Data through setData, because the clone is a shallow copy that shares the limits
 * blocks and Data with the original until they are replaced.
 */
package se.bratato.api.models.response;

import androidx.annotation.NonNull;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AdFormFieldContactInfoV2 extends AdFormField {
    private Phones phones;
    private Emails emails;
    private Urls urls;
    private DashboardEmails dashboardEmails;
    private Data data;

    public DashboardEmails getDashboardEmails() {
        return dashboardEmails;
    }

    public Data getData() {
        return data;
    }

    public Emails getEmails() {
        return emails;
    }

    public Phones getPhones() {
        return phones;
    }

    public Urls getUrls() {
        return urls;
    }

    /**
     * getMaximumCount turns a missing value into 0, so a block without maximumCount counts as
     * absent.
     */
    public boolean hasDashboardEmails() {
        return dashboardEmails != null && dashboardEmails.getMaximumCount() > 0;
    }

    public boolean hasEmails() {
        return emails != null && emails.getMaximumCount() > 0;
    }

    public boolean hasPhones() {
        return phones != null && phones.getMaximumCount() > 0;
    }

    /**
     * Urls returns its boxed maximumCount unchanged, so the null check happens here; the private
     * field is readable because Urls is nested in this class.
     */
    public boolean hasUrls() {
        return urls != null && urls.maximumCount != null && urls.maximumCount > 0;
    }

    /**
     * Equality rests on the five members dashboardEmails, phones, emails, urls and data;
     * EqualsBuilder calls equals on each and treats two nulls as equal.
     */
    @Override
    public boolean equals(final Object otherObject) {
        if (this == otherObject) {
            return true;
        }
        if (!(otherObject instanceof AdFormFieldContactInfoV2)) {
            return false;
        }
        AdFormFieldContactInfoV2 that = (AdFormFieldContactInfoV2) otherObject;
        return new EqualsBuilder()
                .append(dashboardEmails, that.dashboardEmails)
                .append(phones, that.phones)
                .append(emails, that.emails)
                .append(urls, that.urls)
                .append(data, that.data)
                .isEquals();
    }

    /**
     * Covers the same five members as equals; HashCodeBuilder needs the odd seeds 17 and 37.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(dashboardEmails)
                .append(phones)
                .append(emails)
                .append(urls)
                .append(data)
                .toHashCode();
    }

    /**
     * Replaces the whole Data reference; on a clone this leaves the original's data untouched.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Object.clone copies field references, so the copy shares phones, emails, urls,
     * dashboardEmails and data with this instance; the cast holds because Object.clone keeps the
     * runtime class.
     */
    @Override
    @NonNull
    protected AdFormFieldContactInfoV2 clone() throws CloneNotSupportedException {
        return (AdFormFieldContactInfoV2) super.clone();
    }

    /**
     * Has the same limit shape as Emails and Phones; each numeric getter returns 0 for a missing
     * value, so callers cannot tell a missing value from an explicit 0.
     */
    public static class DashboardEmails {
        private String label;
        private String tooltip;
        private Integer minimumLength;
        private Integer maximumLength;
        private Integer minimumCount;
        private Integer maximumCount;

        public String getLabel() {
            return label;
        }

        public int getMaximumCount() {
            return (maximumCount == null) ? 0 : maximumCount;
        }

        public int getMaximumLength() {
            return (maximumLength == null) ? 0 : maximumLength;
        }

        public int getMinimumCount() {
            return (minimumCount == null) ? 0 : minimumCount;
        }

        public int getMinimumLength() {
            return (minimumLength == null) ? 0 : minimumLength;
        }

        public String getTooltip() {
            return tooltip;
        }

        /**
         * Compares label, tooltip and all four limits on the boxed fields, so a null limit equals
         * only another null, even though null and 0 both read as 0 through the getters.
         */
        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            }
            if (!(otherObject instanceof DashboardEmails)) {
                return false;
            }
            DashboardEmails that = (DashboardEmails) otherObject;
            return new EqualsBuilder()
                    .append(label, that.label)
                    .append(tooltip, that.tooltip)
                    .append(minimumLength, that.minimumLength)
                    .append(maximumLength, that.maximumLength)
                    .append(minimumCount, that.minimumCount)
                    .append(maximumCount, that.maximumCount)
                    .isEquals();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 37)
                    .append(label)
                    .append(tooltip)
                    .append(minimumLength)
                    .append(maximumLength)
                    .append(minimumCount)
                    .append(maximumCount)
                    .toHashCode();
        }
    }

    /**
     * Holds the limits for email entries; missing numbers read as 0, as in DashboardEmails.
     */
    public static class Emails {
        private String label;
        private String tooltip;
        private Integer minimumLength;
        private Integer maximumLength;
        private Integer minimumCount;
        private Integer maximumCount;

        public String getLabel() {
            return label;
        }

        public int getMaximumCount() {
            return (maximumCount == null) ? 0 : maximumCount;
        }

        public int getMaximumLength() {
            return (maximumLength == null) ? 0 : maximumLength;
        }

        public int getMinimumCount() {
            return (minimumCount == null) ? 0 : minimumCount;
        }

        public int getMinimumLength() {
            return (minimumLength == null) ? 0 : minimumLength;
        }

        public String getTooltip() {
            return tooltip;
        }

        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            }
            if (!(otherObject instanceof Emails)) {
                return false;
            }
            Emails that = (Emails) otherObject;
            return new EqualsBuilder()
                    .append(label, that.label)
                    .append(tooltip, that.tooltip)
                    .append(minimumLength, that.minimumLength)
                    .append(maximumLength, that.maximumLength)
                    .append(minimumCount, that.minimumCount)
                    .append(maximumCount, that.maximumCount)
                    .isEquals();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 37)
                    .append(label)
                    .append(tooltip)
                    .append(minimumLength)
                    .append(maximumLength)
                    .append(minimumCount)
                    .append(maximumCount)
                    .toHashCode();
        }
    }

    /**
     * Holds the limits for phone entries; hasPhones tests getMaximumCount, so maximumCount 3
     * enables phones and a missing value disables them.
     */
    public static class Phones {
        private String label;
        private String tooltip;
        private Integer minimumLength;
        private Integer maximumLength;
        private Integer minimumCount;
        private Integer maximumCount;

        public String getLabel() {
            return label;
        }

        public int getMaximumCount() {
            return (maximumCount == null) ? 0 : maximumCount;
        }

        public int getMaximumLength() {
            return (maximumLength == null) ? 0 : maximumLength;
        }

        public int getMinimumCount() {
            return (minimumCount == null) ? 0 : minimumCount;
        }

        public int getMinimumLength() {
            return (minimumLength == null) ? 0 : minimumLength;
        }

        public String getTooltip() {
            return tooltip;
        }

        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            }
            if (!(otherObject instanceof Phones)) {
                return false;
            }
            Phones that = (Phones) otherObject;
            return new EqualsBuilder()
                    .append(label, that.label)
                    .append(tooltip, that.tooltip)
                    .append(minimumLength, that.minimumLength)
                    .append(maximumLength, that.maximumLength)
                    .append(minimumCount, that.minimumCount)
                    .append(maximumCount, that.maximumCount)
                    .isEquals();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 37)
                    .append(label)
                    .append(tooltip)
                    .append(minimumLength)
                    .append(maximumLength)
                    .append(minimumCount)
                    .append(maximumCount)
                    .toHashCode();
        }
    }

    /**
     * Has the same six fields as the other limit blocks, but its numeric getters return the boxed
     * value, so callers must expect null.
     */
    public static class Urls {
        private String label;
        private String tooltip;
        private Integer minimumLength;
        private Integer maximumLength;
        private Integer minimumCount;
        private Integer maximumCount;

        public String getLabel() {
            return label;
        }

        public Integer getMaximumCount() {
            return maximumCount;
        }

        public Integer getMaximumLength() {
            return maximumLength;
        }

        public Integer getMinimumCount() {
            return minimumCount;
        }

        public Integer getMinimumLength() {
            return minimumLength;
        }

        public String getTooltip() {
            return tooltip;
        }

        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            }
            if (!(otherObject instanceof Urls)) {
                return false;
            }
            Urls that = (Urls) otherObject;
            return new EqualsBuilder()
                    .append(label, that.label)
                    .append(tooltip, that.tooltip)
                    .append(minimumLength, that.minimumLength)
                    .append(maximumLength, that.maximumLength)
                    .append(minimumCount, that.minimumCount)
                    .append(maximumCount, that.maximumCount)
                    .isEquals();
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 37)
                    .append(label)
                    .append(tooltip)
                    .append(minimumLength)
                    .append(maximumLength)
                    .append(minimumCount)
                    .append(maximumCount)
                    .toHashCode();
        }
    }

    /**
     * Holds the current values for each contact kind as one string list each; lists compare in
     * order, so the same numbers in another order make two Data objects unequal.
     */
    public static class Data {
        private List<String> dashboardEmails;
        private List<String> emails;
        private List<String> phones;
        private List<String> urls;

        public List<String> getDashboardEmails() {
            return dashboardEmails;
        }

        public List<String> getEmails() {
            return emails;
        }

        public List<String> getPhones() {
            return phones;
        }

        public List<String> getUrls() {
            return urls;
        }

        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            }
            if (!(otherObject instanceof Data)) {
                return false;
            }
            Data that = (Data) otherObject;
            return new EqualsBuilder()
                    .append(dashboardEmails, that.dashboardEmails)
                    .append(emails, that.emails)
                    .append(phones, that.phones)
                    .append(urls, that.urls)
                    .isEquals();
        }

        /**
         * Hashes the four lists in the same order that equals compares them.
         */
        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 37)
                    .append(dashboardEmails)
                    .append(emails)
                    .append(phones)
                    .append(urls)
                    .toHashCode();
        }
    }
}
