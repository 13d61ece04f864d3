/*
 * Combines Snapshot with AdDetails and adds no members of its own.
 */
package app.model;

import core.Snapshot;

public interface AdSnapshot extends Snapshot, AdDetails {
}
