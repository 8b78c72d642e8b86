/*
 * Keeps a back/forward list of visited objects with a cursor index. pushHistory, prev and next
 * read isPrev and isNext before and after moving the cursor. A PropertyChangeEvent named "prev" or
 * "next" is fired only when that flag flips, so listeners learn when going back or forward becomes
 * possible or impossible.
 */
package profil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.event.EventListenerList;

public class ProfilHistory
{
  private EventListenerList listeners = new EventListenerList ();

  /** Un element identique a l'element courant n'est pas ajoute.
   *  Si des pas en arriere ont ete faits, les elements suivants
   *  l'element courant sont oublies avant l'ajout.
   */
  private Vector history = new Vector ();
  /**
   * -1 means the history is empty; otherwise it indexes the current element.
   */
  private int history_current_position = -1;
  static String NEXT = "next";
  static String PREV = "prev";

  public void clear ()
    {      
      history.clear ();
      history_current_position = -1;

      // Both flags are fired as false whatever their earlier values were.
      fireHistoryChanged (PREV, false, false);
      fireHistoryChanged (NEXT, false, false);
    }

  public void pushHistory (Object o)
    {
      boolean prev = isPrev ();
      boolean next = isNext ();

      // Null is ignored, as is an object equal to the current one. Example: with history [A,B,C]
      // and the cursor on A, pushing D moves the cursor to 1, truncates to [A], then appends D,
      // giving [A,D].
      if (o != null)
        {
          if (history.isEmpty ())
            {
              history_current_position++;
              history.add (o);
            }
          else if (history.get (history_current_position).equals (o) == false)
            {
              history_current_position++;
              if (history_current_position < history.size ())
                {
                  Vector aux = new Vector ();
                  for (int i=0; i<history_current_position; i++)
                    aux.add (history.get (i));
                  history = aux;
                }
              history.add (o);
            }
        }

      if (prev != isPrev ())
        fireHistoryChanged (PREV, prev, !prev);

      if (next != isNext ())
        fireHistoryChanged (NEXT, next, !next);
    }

  public boolean isPrev ()
    {
      if (history.isEmpty ())
        return false;
      else
        return history_current_position > 0;
    }

  public boolean isNext ()
    {
      if (history.isEmpty ())
        return false;
      else
        return history_current_position < history.size ()-1;
    }

  public Object prev ()
    {
      boolean prev = isPrev ();
      boolean next = isNext ();

      Object o = null;
      if (history.isEmpty () == false)
        {
          // With no earlier entry the cursor is pinned at 0, so calling prev at the start returns
          // the first element again.
          if (prev)
            history_current_position--;
          else
            history_current_position = 0;

          o = history.get (history_current_position);          
        }

      if (prev != isPrev ())
        fireHistoryChanged (PREV, prev, !prev);

      if (next != isNext ())
        fireHistoryChanged (NEXT, next, !next);

      return o;
    }

  public Object next ()
    {
      boolean prev = isPrev ();
      boolean next = isNext ();

      Object o = null;
      if (history.isEmpty () == false)
        {
          // Likewise, at the end the cursor stays on the last element and that element is
          // returned.
          if (next)
            history_current_position++;
          else
            history_current_position = history.size()-1;

          o = history.get (history_current_position);          
        }

      if (prev != isPrev ())
        fireHistoryChanged (PREV, prev, !prev);

      if (next != isNext ())
        fireHistoryChanged (NEXT, next, !next);

      return o;
    }

  public void fireHistoryChanged (String var, 
                                  boolean old, 
                                  boolean nouveau)
    {
      // Each listener receives its own event, with the old and new flag values boxed as Boolean.
      PropertyChangeListener[] prop_listeners =
        listeners.getListeners (PropertyChangeListener.class);

      for (int i=0; i<prop_listeners.length; i++)
        prop_listeners[i].propertyChange 
          (new PropertyChangeEvent (this, 
                                    var,
                                    new Boolean (old), 
                                    new Boolean (nouveau)));
    }
  
  public void addHistoryListener (PropertyChangeListener v)
    { listeners.add (PropertyChangeListener.class, v); }

  public void removeHistoryListener (PropertyChangeListener v)
    { listeners.remove (PropertyChangeListener.class, v); }
}
