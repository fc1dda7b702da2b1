/*
 * Interface for objects that need a per-call update step.
 */
package be.oblanor.gdxUtils;

public interface Updatable {
	public void update();
}
