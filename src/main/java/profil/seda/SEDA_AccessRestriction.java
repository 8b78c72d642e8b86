/*
 * Edits access restriction elements against AccessRestriction.xsd, loaded from a resource folder
 * named by Agape.SEDA_VERSION. If parsing fails the trace is printed and schema stays null. Its
 * label is the localized form of the name attribute.
 */
package profil.seda;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import profil.Agape;

public class SEDA_AccessRestriction extends SEDA {
    
    public SEDA_AccessRestriction(Element elt) {
      super(elt);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      
      try {
        schema = dbf.newDocumentBuilder().parse(getClass().getResourceAsStream("/resources/" + Agape.SEDA_VERSION + "/AccessRestriction.xsd")).getDocumentElement();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      
    }
  
    @Override
    public String toString() {
      return Agape.LABELS.getLocaliseVersionString(eltProfil.getAttribute("name"));
    }
}
