/*
 * Callback interface for listeners notified through ProfilChangedEvent.
 */
package profil;

import java.util.EventListener;

public interface
  ProfilListener
  extends EventListener
{
  public void profilChanged (ProfilChangedEvent e);
}
