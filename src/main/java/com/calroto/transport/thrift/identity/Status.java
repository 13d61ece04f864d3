package com.calroto.transport.thrift.identity;

public enum Status {

    AVAILABLE(0),
    /**
     * Values are not ordinals: value 1 is unused, so AWAY has ordinal 1 but value 2.
     */
    AWAY(2),
    BUSY(3),
    OFFLINE(4),
    INVISIBLE(5),
    AUTO(6);

    private final int value;

    private Status(int value) { this.value = value; }

    /**
     Get the integer value of this enum value.
     */

    public int getValue() { return value; }

    /**
     Find the enum type by its integer value.
     @return null if the value is not found.
     */

    public static Status findByValue(int value) {

        switch(value) {

            case 0: return AVAILABLE;

            case 2: return AWAY;

            case 3: return BUSY;

            case 4: return OFFLINE;

            case 5: return INVISIBLE;

            case 6: return AUTO;
            // Value 1 and any unlisted value return null, so callers must handle null.
            default: return null;
        }
    }
}
