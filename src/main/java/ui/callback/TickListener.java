/*
 * Callback interface whose single method receives a long time value.
 */
package ui.callback;

public interface TickListener
{
	void request( long time );
}
