/*
 * Edits appraisal elements against Appraisal.xsd from the folder of the active Agape.SEDA_VERSION;
 * both singular and plural appraisal rule types reach it through SEDAFactory. A failed parse
 * leaves schema null.
 */
package profil.seda;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import profil.Agape;

public class SEDA_Appraisal extends SEDA {
  public SEDA_Appraisal(Element elt) {
    super(elt);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware(true);
      
      try {
        schema = dbf.newDocumentBuilder().parse(getClass().getResourceAsStream("/resources/" + Agape.SEDA_VERSION + "/Appraisal.xsd")).getDocumentElement();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  
  @Override
  public String toString() {
    return Agape.LABELS.getLocaliseVersionString(eltProfil.getAttribute("name"));
  }
}
