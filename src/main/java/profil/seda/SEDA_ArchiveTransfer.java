/*
 * Wraps the archive-transfer node of the profile, loads ArchiveTransfer.xsd for Agape.SEDA_VERSION
 * from the classpath as its schema root, and labels it with the text Agape.LABELS gives for the
 * node's name attribute.
 */
package profil.seda;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import profil.Agape;

/** Cette classe représente l'ArchiveTransfer dans SEDA
 */
public class SEDA_ArchiveTransfer extends SEDA{
    
    public SEDA_ArchiveTransfer(Element eltProfil){
        super(eltProfil);
        javax.xml.parsers.DocumentBuilderFactory factory=javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try{
            DocumentBuilder builder=factory.newDocumentBuilder();
            Document docSchema=builder.parse(this.getClass().getResourceAsStream("/resources/"+Agape.SEDA_VERSION+"/ArchiveTransfer.xsd"));
            schema = docSchema.getDocumentElement();
        }
        catch(Exception e)
        {
            // A missing or unparsable resource is only printed; construction still completes with
            // schema unchanged.
            e.printStackTrace();
        }
    }
    
    public String toString() {
        return Agape.LABELS.getLocaliseVersionString(eltProfil.getAttribute("name"));
    }
}
