/*
 * Request body that wraps a JobSeekerProfile. The profile holds three lists, created empty and
 * never replaced, which callers fill through the returned list references, plus image and resume
 * strings set through setters. Neither class overrides equals or hashCode, so instances compare by
 * identity.
 */
package se.bratato.api.models.request;

import java.util.ArrayList;

import se.bratato.api.models.request.property.Property;
import se.bratato.api.models.request.property.RepeatableProperty;

public class JobSeekerProfileRequest {

    private final JobSeekerProfile jobSeekerProfile;

    /**
     * Constructor for class.
     *
     * @param jobSeekerProfile Object of {@link JobSeekerProfile}.
     */
    public JobSeekerProfileRequest(final JobSeekerProfile jobSeekerProfile) {
        this.jobSeekerProfile = jobSeekerProfile;
    }

    public JobSeekerProfile getJobSeekerProfile() {
        return jobSeekerProfile;
    }

    public static class JobSeekerProfile {

        /**
         * The getters return these same ArrayList instances, not copies, so adding to a returned
         * list changes the request directly.
         */
        private final ArrayList<Property> properties = new ArrayList<>();

        private final ArrayList<String> sections = new ArrayList<>();

        private final ArrayList<RepeatableProperty> repeatableProperties = new ArrayList<>();

        /**
         * Stays null until setImage is called. The resume field below works the same way.
         */
        private String image;

        private String resume;

        public ArrayList<Property> getProperties() {
            return properties;
        }

        public ArrayList<RepeatableProperty> getRepeatableProperties() {
            return repeatableProperties;
        }

        public ArrayList<String> getSections() {
            return sections;
        }

        public void setImage(final String image) {
            this.image = image;
        }

        public void setResume(final String resume) {
            this.resume = resume;
        }
    }
}
