/*
 * Three constants: STABLE, FIR_UNSTABLE and IR_UNSTABLE.
 */
package app.model;

public enum Stability {
    STABLE,
    FIR_UNSTABLE,
    IR_UNSTABLE
}
