/*
 * Empty abstract base type that declares no members or behaviour.
 */
package app.encoding;

public abstract class AbstractEncoderBase
{
}
