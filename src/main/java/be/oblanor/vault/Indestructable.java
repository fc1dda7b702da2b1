/*
 * Marker interface: Entity.hit never changes the lives of implementers.
 */
package be.oblanor.vault;

public interface Indestructable {

}
