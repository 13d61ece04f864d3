package promotion;

/**
 * A scheduled promotion: the date and time as shown to the user, and the schedule sent to the
 * API (the start in epoch seconds).
 */
public class PromotionLabels {

    private final String dateLabel;
    private final String timeLabel;
    private final String scheduleId;

    /**
     * Stores the three values as given, nulls included; the fields are final, so an instance never
     * changes.
     */
    public PromotionLabels(String dateLabel, String timeLabel, String scheduleId) {
        this.dateLabel = dateLabel;
        this.timeLabel = timeLabel;
        this.scheduleId = scheduleId;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public String getScheduleId() {
        return scheduleId;
    }
}
