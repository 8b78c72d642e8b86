package profil.seda;

import java.util.EventListener;

/**
 * An object may be listening to a SEDA object in order to be notified when the structure of the profile is changing.
 */
public interface SEDAListener extends EventListener {
  /**
   * Called from SEDA.fireSEDAEvent once per registered listener.
   */
  void sedaChanged(SEDAEvent event);
}
