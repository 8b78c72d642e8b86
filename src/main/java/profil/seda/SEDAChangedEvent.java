package profil.seda;

/**
 * Object for notifying the structure of a profile changed.
 */
public class SEDAChangedEvent extends SEDAEvent {

  /**
   * Fired by SEDA.fireSEDAChanged with the same object as source and SEDA.
   */
  public SEDAChangedEvent(Object source, SEDA seda) {
    super(source, seda);
  }
}
