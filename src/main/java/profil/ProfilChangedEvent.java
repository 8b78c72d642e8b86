/*
 * Event that carries a tree node, newCadre, to profil listeners, with the source object kept by
 * EventObject.
 */
package profil;

import java.util.EventObject;

import javax.swing.tree.DefaultMutableTreeNode;

public class ProfilChangedEvent 
  extends EventObject
{
  private DefaultMutableTreeNode newCadre;

  public ProfilChangedEvent (Object source,
			     DefaultMutableTreeNode  newCadre)
    {
      super (source);
      this.newCadre = newCadre;
    }

  public DefaultMutableTreeNode getNewCadre ()
  { return newCadre; }
}
