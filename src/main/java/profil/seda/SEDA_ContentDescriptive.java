/*
 * Wraps a content-descriptive node of the profile, loads ContentDescriptive.xsd for
 * Agape.SEDA_VERSION as its schema root, and labels it by its name attribute followed by the
 * KeywordContent name, shortened when long.
 */
package profil.seda;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import profil.Agape;

/** Cette classe représente la ContentDescriptive dans SEDA
 */
public class SEDA_ContentDescriptive extends SEDA{
    
    public SEDA_ContentDescriptive(Element eltProfil){
        super(eltProfil);
        javax.xml.parsers.DocumentBuilderFactory factory=javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try{
            DocumentBuilder builder=factory.newDocumentBuilder();
            Document docSchema=builder.parse(this.getClass().getResourceAsStream("/resources/"+Agape.SEDA_VERSION+"/ContentDescriptive.xsd"));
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
        String tmp = getName("KeywordContent");
        if (!tmp.equals("")){
            // A 40-character keyword keeps its first 29 characters plus "...", then gets the " - "
            // prefix; an empty one adds nothing.
            if( tmp.length() > 30)
                tmp = tmp.substring(0, 29)+"..."; 
            tmp =" - "+tmp;
        }
        return Agape.LABELS.getLocaliseVersionString(eltProfil.getAttribute("name")) + tmp;
    }
}
