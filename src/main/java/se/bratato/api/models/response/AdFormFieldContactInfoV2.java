package se.bratato.api.models.response;

import androidx.annotation.NonNull;

import java.util.List;

import od.b_2;
import od.d_2;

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

    public boolean hasDashboardEmails() {
        return dashboardEmails != null && dashboardEmails.getMaximumCount() > 0;
    }

    public boolean hasEmails() {
        return emails != null && emails.maximumCount > 0;
    }

    public boolean hasPhones() {
        return phones != null && phones.maximumCount > 0;
    }

    public boolean hasUrls() {
        return urls != null && urls.maximumCount > 0;
    }

    @Override
    public boolean equals(final Object otherObject) {
        if (this == otherObject) {
            return true;
        }
        if (!(otherObject instanceof AdFormFieldContactInfoV2)) {
            return false;
        }
        AdFormFieldContactInfoV2 that = (AdFormFieldContactInfoV2) otherObject;
        return new b_2()
                .g(dashboardEmails, that.dashboardEmails)
                .g(phones, that.phones)
                .g(emails, that.emails)
                .g(urls, that.urls)
                .g(data, that.data)
                .w();
    }

    @Override
    public int hashCode() {
        return new d_2(17, 37)
                .g(dashboardEmails)
                .g(phones)
                .g(emails)
                .g(urls)
                .g(data)
                .u();
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    @NonNull
    protected AdFormFieldContactInfoV2 clone() throws CloneNotSupportedException {
        return (AdFormFieldContactInfoV2) super.clone();
    }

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

        @Override
        public boolean equals(final Object otherObject) {
            if (this == otherObject) {
                return true;
            }
            if (!(otherObject instanceof DashboardEmails)) {
                return false;
            }
            DashboardEmails that = (DashboardEmails) otherObject;
            return new b_2()
                    .g(label, that.label)
                    .g(tooltip, that.tooltip)
                    .g(minimumLength, that.minimumLength)
                    .g(maximumLength, that.maximumLength)
                    .g(minimumCount, that.minimumCount)
                    .g(maximumCount, that.maximumCount)
                    .w();
        }

        @Override
        public int hashCode() {
            return new d_2(17, 37)
                    .g(label)
                    .g(tooltip)
                    .g(minimumLength)
                    .g(maximumLength)
                    .g(minimumCount)
                    .g(maximumCount)
                    .u();
        }
    }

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
            return new b_2()
                    .g(label, that.label)
                    .g(tooltip, that.tooltip)
                    .g(minimumLength, that.minimumLength)
                    .g(maximumLength, that.maximumLength)
                    .g(minimumCount, that.minimumCount)
                    .g(maximumCount, that.maximumCount)
                    .w();
        }

        @Override
        public int hashCode() {
            return new d_2(17, 37)
                    .g(label)
                    .g(tooltip)
                    .g(minimumLength)
                    .g(maximumLength)
                    .g(minimumCount)
                    .g(maximumCount)
                    .u();
        }
    }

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
            return new b_2()
                    .g(label, that.label)
                    .g(tooltip, that.tooltip)
                    .g(minimumLength, that.minimumLength)
                    .g(maximumLength, that.maximumLength)
                    .g(minimumCount, that.minimumCount)
                    .g(maximumCount, that.maximumCount)
                    .w();
        }

        @Override
        public int hashCode() {
            return new d_2(17, 37)
                    .g(label)
                    .g(tooltip)
                    .g(minimumLength)
                    .g(maximumLength)
                    .g(minimumCount)
                    .g(maximumCount)
                    .u();
        }
    }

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
            return new b_2()
                    .g(label, that.label)
                    .g(tooltip, that.tooltip)
                    .g(minimumLength, that.minimumLength)
                    .g(maximumLength, that.maximumLength)
                    .g(minimumCount, that.minimumCount)
                    .g(maximumCount, that.maximumCount)
                    .w();
        }

        @Override
        public int hashCode() {
            return new d_2(17, 37)
                    .g(label)
                    .g(tooltip)
                    .g(minimumLength)
                    .g(maximumLength)
                    .g(minimumCount)
                    .g(maximumCount)
                    .u();
        }
    }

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
            return new b_2()
                    .g(dashboardEmails, that.dashboardEmails)
                    .g(emails, that.emails)
                    .g(phones, that.phones)
                    .g(urls, that.urls)
                    .w();
        }

        @Override
        public int hashCode() {
            return new d_2(17, 37)
                    .g(dashboardEmails)
                    .g(emails)
                    .g(phones)
                    .g(urls)
                    .u();
        }
    }
}
