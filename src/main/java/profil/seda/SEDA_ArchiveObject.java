/*
 * Wraps an archive-object node of the profile, loads ArchiveObject.xsd for Agape.SEDA_VERSION from
 * the classpath as its schema root, and labels it by its type attribute followed by a shortened
 * name.
 */
package profil.seda;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import profil.Agape;

/** Cette classe représente l'ObjetArchive dans SEDA
 */
public class SEDA_ArchiveObject extends SEDA{
   
    public SEDA_ArchiveObject(Element eltProfil){
        super(eltProfil);
        javax.xml.parsers.DocumentBuilderFactory factory=javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try{
            DocumentBuilder builder=factory.newDocumentBuilder();
            Document docSchema=builder.parse(this.getClass().getResourceAsStream("/resources/"+Agape.SEDA_VERSION+"/ArchiveObject.xsd"));
            schema=docSchema.getDocumentElement();
        }
        catch(Exception e)
        {
            // A missing or unparsable resource is only printed, and schema keeps whatever
            // super(eltProfil) left in it.
            e.printStackTrace();
        }
    }
    
    public String toString() {
        String tmp = getName();
        if(!tmp.equals("")){
            // A 40-character name keeps its first 29 characters plus "...", then gets the " - "
            // prefix; an empty name adds nothing to the label.
            if( tmp.length() > 30)
                tmp = tmp.substring(0, 29)+"..."; 
            tmp =" - "+tmp;
        }
        return Agape.LABELS.getLocaliseVersionString("sedatype_"+eltProfil.getAttribute("type")) + tmp;
    }
}
