/*
 * Node that also carries an identity and exposes its Projection.
 */
package app.projection;

import types.Node;
import types.Projection;
import identity.Identified;

public interface ProjectableItem extends Node, Identified {

    Projection getProjection();
}
