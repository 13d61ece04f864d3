// Stand-in for the Snowplow tracker's SubjectController: the running tracker's user details.
package com.snowplowanalytics.snowplow.controller;

public interface SubjectController {

    void setUserId(String userId);
}
