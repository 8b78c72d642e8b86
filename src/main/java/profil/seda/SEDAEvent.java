/*
 * Carries the SEDA object concerned, alongside the standard event source.
 */
package profil.seda;

import java.util.EventObject;

public class SEDAEvent extends EventObject {
  protected SEDA seda;
  
  public SEDAEvent(Object source, SEDA seda) {
    super(source);
    this.seda = seda;
  }
  
  public SEDA getSEDAElement() {
    return seda;
  }
}
