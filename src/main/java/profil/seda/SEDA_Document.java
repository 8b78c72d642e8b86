/*
 * Wraps a document node of the profile, loads Document.xsd for Agape.SEDA_VERSION from the
 * classpath as its schema root, and labels it by its name attribute followed by a shortened name.
 */
package profil.seda;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import profil.Agape;

/** Cette classe représente le Document dans SEDA
 */
public class SEDA_Document extends SEDA{
   
    public SEDA_Document(Element eltProfil){
        super(eltProfil);
        javax.xml.parsers.DocumentBuilderFactory factory=javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try{
            DocumentBuilder builder=factory.newDocumentBuilder();
            Document docSchema=builder.parse(this.getClass().getResourceAsStream("/resources/"+Agape.SEDA_VERSION+"/Document.xsd"));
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
        String tmp = getName();
        if(!tmp.equals("")){
            // A 40-character name keeps its first 29 characters plus "...", then gets the " - "
            // prefix; an empty name adds nothing.
            if( tmp.length() > 30)
                tmp = tmp.substring(0, 29)+"..."; 
            tmp =" - "+tmp;
        }
        return Agape.LABELS.getLocaliseVersionString(eltProfil.getAttribute("name")) + tmp;
    }
}
