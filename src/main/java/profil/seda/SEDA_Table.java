/*
 * Loads a code list from the codes directory of the current SEDA version and turns its
 * xsd:enumeration entries into Option objects. Each Option keeps a code, a label and a
 * description, and getOptions always puts an empty, undefined choice first.
 */
package profil.seda;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import profil.Agape;

/** Cette classe récupère une table (code) et ses données dans un fichier
 */
public class SEDA_Table extends SEDA{
    
    public SEDA_Table(String file, Element eltProfil) {
        super(eltProfil);
        
        javax.xml.parsers.DocumentBuilderFactory factory=javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try{
            DocumentBuilder builder=factory.newDocumentBuilder();
            // file is appended to the codes directory as given; a missing resource or a parse
            // error is only printed and schema stays as the base class left it.
            Document docSchema=builder.parse(this.getClass().getResourceAsStream("/resources/"+Agape.SEDA_VERSION+"/codes/"+file));
            schema=docSchema.getDocumentElement();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * @return La liste des valeurs et des descriptions
     */
    public Option[] getOptions() {
        // getElementsByTagName matches the prefixed name as written, so the code file must use the
        // xsd: and ccts: prefixes.
        NodeList values = schema.getElementsByTagName("xsd:enumeration");
        // One extra slot holds the empty choice, so three enumerations give an array of four.
        Option[] retour = new Option[values.getLength()+1];
        retour[0] = new Option("", "", "non définit");

        for(int i=0;i<values.getLength(); i++) {
            Element value = (Element)values.item(i);
            String code = value.getAttribute("value");
            NodeList name_list = value.getElementsByTagName("ccts:Name");
            String name = "";
            // When several ccts:Name or ccts:Description elements appear, the last one found wins;
            // none leaves an empty string.
            for(int z=0; z < name_list.getLength(); z++)
                name = name_list.item(z).getTextContent();
            
            NodeList desc_list = value.getElementsByTagName("ccts:Description");
            String desc = "";
            for(int z=0; z < desc_list.getLength(); z++)
                desc = desc_list.item(z).getTextContent();
            retour[i+1]=new Option(code, name, desc);
        }
        return retour;
    }
    
    public String toString() {
        return "Table";
    }
    
    /** Cette classe situe une valeur, un nom et une description d'un code
     *Elle est utilisée par SEDA_Table
     * @see SEDA_Table
     */
    public class Option {
        
        private String code;
        private String label;
        private String meta;
        
        public Option(String c, String l, String m) {
            code = c;
            label = l;
            meta = m;
        }
        
        public String getHint(){
            // Code "ABC" with label "Foo" gives "ABC: [Foo]"; results over 50 characters keep the
            // first 49 plus "...", and an empty label shows the code alone.
            String tmp = code;
            if(!label.equals("")){
                tmp += ": ["+label+"]";
            }
            if(tmp.length() > 50)
                tmp=tmp.substring(0, 49)+"...";
            return tmp;
        }
        
        public String getLabel() {
            return label;
        } 
        
        public String getMeta() {
            return meta;
        }
        
        public String toString() {
            return code;
        }
    }
}
