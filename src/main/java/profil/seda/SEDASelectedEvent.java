/*
 * SEDAEvent subtype with no extra state; listeners tell it apart by class.
 */
package profil.seda;

public class SEDASelectedEvent extends SEDAEvent {

  public SEDASelectedEvent(Object source, SEDA seda) {
    super(source, seda);
  }
}
