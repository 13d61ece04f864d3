/*
 * Pairs a JobSeekerProfile with its JobSeekerProfileForm. Nothing here assigns them, so either may
 * be null.
 */
package se.bratato.api.models.response;

public class JobSeekerProfileResponse {
    private JobSeekerProfile jobSeekerProfile;
    private JobSeekerProfileForm jobSeekerProfileForm;

    public JobSeekerProfile getJobSeekerProfile() {
        return jobSeekerProfile;
    }

    public JobSeekerProfileForm getJobSeekerProfileForm() {
        return jobSeekerProfileForm;
    }
}
