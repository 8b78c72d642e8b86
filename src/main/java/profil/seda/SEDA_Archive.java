/*
 * Edits archive elements against Archive.xsd from the folder of the active Agape.SEDA_VERSION,
 * leaving schema null if parsing fails. Its label combines the localized type name with the value
 * of the Name child.
 */
package profil.seda;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import profil.Agape;

public class SEDA_Archive extends SEDA {
  
  public SEDA_Archive(Element elt) {
      super(elt);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      
      try {
        schema = dbf.newDocumentBuilder().parse(getClass().getResourceAsStream("/resources/" + Agape.SEDA_VERSION + "/Archive.xsd")).getDocumentElement();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
  }
  
  @Override
  public String toString() {
    String attribute = getName();
    if(!attribute.equals("")) {
      // A 35-character name keeps its first 29 characters plus "...", giving 32.
      if(attribute.length() > 30)
        attribute = attribute.substring(0, 29) + "...";
      attribute = " - " + attribute;
    }
    // The label key is "sedatype_" plus the type attribute; an empty name adds no suffix.
    return Agape.LABELS.getLocaliseVersionString("sedatype_" + eltProfil.getAttribute("type")) + attribute;
  }
}
