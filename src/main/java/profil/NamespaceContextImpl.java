/*
 * Maps XML namespace prefixes to URIs in a HashMap for javax.xml NamespaceContext lookups;
 * setNamespace fills the map, and both reverse lookups scan every entry for a matching URI.
 */
package profil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

public class NamespaceContextImpl
    implements NamespaceContext
{
  private Map map = new HashMap ();

  /**
   * A second call with the same prefix replaces its earlier URI.
   */
  public void setNamespace (String prefix, String uri)
  { map.put (prefix, uri); }


  public String getNamespaceURI (String prefix)
  { return (String) map.get (prefix); }

  public String getPrefix (String uri)
  {
    // HashMap iteration order is unspecified, so when several prefixes share a URI the one
    // returned is not fixed.
    for (Iterator i = map.keySet ().iterator ();
        i.hasNext ();)
      {
        String prefix = (String) i.next ();
        if (((String) map.get (prefix)).equals (uri))
          return prefix;
      }
    return null;
  }

  public Iterator getPrefixes (String uri)
  {
    List list = new ArrayList ();
    for (Iterator i = map.keySet ().iterator ();
        i.hasNext ();)
      {
        String prefix = (String) i.next ();
        if (((String) map.get (prefix)).equals (uri))
          list.add (prefix);
      }
    return list.iterator ();
  }
}
