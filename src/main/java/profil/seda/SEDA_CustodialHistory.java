/*
 * Wraps a custodial-history node of the profile, loads CustodialHistory.xsd for Agape.SEDA_VERSION
 * from the classpath as its schema root, and labels it with the text Agape.LABELS gives for the
 * node's name attribute.
 */
package profil.seda;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import profil.Agape;

/** Cette classe représente l'historique de conservation dans SEDA
 */
public class SEDA_CustodialHistory extends SEDA{
    
    public SEDA_CustodialHistory(Element eltProfil){
        super(eltProfil);
        javax.xml.parsers.DocumentBuilderFactory factory=javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try{
            DocumentBuilder builder=factory.newDocumentBuilder();
            Document docSchema=builder.parse(this.getClass().getResourceAsStream("/resources/"+Agape.SEDA_VERSION+"/CustodialHistory.xsd"));
            schema=docSchema.getDocumentElement();
        }
        catch(Exception e)
        {
            // Parsing failures, including a missing resource, are only printed and leave schema
            // unchanged.
            e.printStackTrace();
        }
    }
    
    public String toString() {
        return Agape.LABELS.getLocaliseVersionString(eltProfil.getAttribute("name"));
    }
}
