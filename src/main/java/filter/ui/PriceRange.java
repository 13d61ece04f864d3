package filter.ui;

/**
 * A preset price range offered as a chip on the price filter; an open upper end is Integer.MAX_VALUE.
 */
public class PriceRange {
    /**
     * Adjacent presets share a bound, e.g. 1,000 ends one range and starts the next.
     */
    private final long minimum;
    private final long maximum;
    private final String label;

    public PriceRange(long minimum, long maximum, String label) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.label = label;
    }

    public long getMinimum() {
        return minimum;
    }

    public long getMaximum() {
        return maximum;
    }

    public String getLabel() {
        return label;
    }
}
