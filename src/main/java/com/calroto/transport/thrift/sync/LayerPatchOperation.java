/*
 * Lists the four patch operations with the fixed number each is sent as, and findByValue maps a
 * received number back, giving null for anything outside 1 to 4.
 */
package com.calroto.transport.thrift.sync;

public enum LayerPatchOperation {
    ADD(1),
    REMOVE(2),
    SET(3),
    DELETE(4);

    private final int value;

    private LayerPatchOperation(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static LayerPatchOperation findByValue(int value) {
        switch (value) {
            case 1:
                return ADD;
            case 2:
                return REMOVE;
            case 3:
                return SET;
            case 4:
                return DELETE;
            default:
                return null;
        }
    }
}
