/*
 * Represents one element of the profile tied to its declaration in the SEDA schema: it caches the
 * profile's name, type and fixed value, derives occurrence bounds from the schema, and builds a
 * list of SEDA_Attribute objects. Attribute declarations come from the schema element itself or,
 * failing that, from the matching entry of DataType.xsd. When the profile node carries none, the
 * declarations are copied into it as new xsd:attribute children, so constructing the object can
 * change the profile document. The action flags start false and change only through their setters.
 */
package profil.seda;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import profil.Agape;

/** Cette classe représente un élément SEDA
 */
public class SEDA_Element extends SEDA{
       
    // Indicateurs des actions
    private boolean activate;
    private boolean augmentable;
    private boolean diminuable;
    private boolean deplacable;
    
    // Type de l'éléments
    private String type;
    // Valeur de l'éléments
    private String value;
    // Nom de l'élément
    private String name;
    // Booléen indiquant si l'élément a des attributs
    private boolean hasAttribute;
    // Liste des attributes de l'éléments
    private ArrayList attributes;
    
    // Valeurs du schéma de minOccurs
    private String min;
    // Valeurs du schéma de maxOccurs
    private String max;

    /**
     * The schema element passed here supplies minOccurs, maxOccurs and the attribute declarations
     * used below.
     */
    public SEDA_Element(Element eltProfil, Element schema) {
        super(eltProfil);
        
        this.setSchema(schema);
        
        activate=false;
        augmentable = false;
        diminuable = false;
        deplacable = false;
        
        value = eltProfil.getAttribute("fixed");
        name = eltProfil.getAttribute("name");
        type = eltProfil.getAttribute("type");
        attributes = new ArrayList();
        
        hasAttribute = false;
        
        min = this.schema.getAttribute("minOccurs");
        // Bounds default as follows: no minOccurs means "1"; no maxOccurs gives "1" when min is
        // "0" and otherwise equals min, so minOccurs="3" alone yields 3..3 and no bounds at all
        // yields 1..1.
        if (min.equals("")) { min = "1"; }
        max = this.schema.getAttribute("maxOccurs");
        if (max.equals("")) {
            if (min.equals("0")) max = "1";
            else max = min;
        }
        
        // A type with no attributes in DataType.xsd gives null. Any exception below is printed, and
        // the element keeps whatever attributes were gathered up to that point.
        try{
	        NodeList schemaAttributs = getSchemaAttributs();
	/*
	 * Si le schéma possède des attributs
	 */
	        if(schemaAttributs != null && schemaAttributs.getLength()!=0){
	            // Set as soon as the schema declares attributes, even if none of them later match
	            // an attribute in the profile.
	            hasAttribute=true;
	            NodeList profilAttributs = getProfilAttributs();
	            
	            /* Si l'element SEDA ne possède pas d'attribute */
	            if(profilAttributs.getLength()==0){
	                Document doc=eltProfil.getOwnerDocument();
	                
	                for(int i=0; i < schemaAttributs.getLength() ; i++){
	                    Element attributSchema = (Element)schemaAttributs.item(i);
	                    
	                    /* Ajoute d'un nouveau noeud XSD */
	                    Element nouvelFils=doc.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:attribute");
	                    /* Ajout de l'ensemble de ses attributs XML */
	                    NamedNodeMap listeAttributs=attributSchema.getAttributes();
	                    for(int z=0; z<listeAttributs.getLength(); z++){
	                        Node attribut=listeAttributs.item(z);
	                        // Every XML attribute of the declaration is copied, so the new child
	                        // carries the schema's name, type, use and fixed values as they stand.
	                        nouvelFils.setAttribute(attribut.getNodeName(), attribut.getNodeValue());
	                    }
	                    eltProfil.appendChild(nouvelFils);
	                    SEDA_Attribute att=new SEDA_Attribute(nouvelFils, attributSchema);
	                    // With no prior profile attributes, every attribute the schema does not
	                    // require starts out prohibited and marked modified.
	                    att.setDefaultUse();
	                    attributes.add(att);
	                }
	            }
	            /* Si l'element SEDA possède un attribute */
	            else {
	                // The result follows schema order; each declaration takes the first profile
	                // attribute with the same name, declarations without a match get no entry, and
	                // profile attributes unknown to the schema are ignored.
	                for(int i=0; i < schemaAttributs.getLength(); i++) {
	                    Element attributSchema = (Element)schemaAttributs.item(i);
	                    String name =attributSchema.getAttribute("name");
	                    
	                    for(int z=0; z < profilAttributs.getLength(); z++){
	                        Element attributProfil = (Element)profilAttributs.item(z);
	                        if (attributProfil.getAttribute("name").equals(name)){
	                            SEDA_Attribute att = new SEDA_Attribute(attributProfil, attributSchema);
	                            attributes.add(att);
	                            break;
	                        }
	                    }
	                }
	            }
	        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public String getSchemaMinOccursString() {
        return min;
    }
    
    public String getSchemaMaxOccursString(){
        return max;
    }

    public String getValue() {
        return value;
    }
    
    public String getName() {
        return name;
    }
    
    public void setValue(String value) {
        super.setValue(value);
        this.value = value;
    }
    
    public String getType() {
        return type;
    }
    
    public void setDeplacable(boolean b) {
        this.deplacable = b;
    }
    
    public boolean isDeplacable() {
        return deplacable;
    }
    
    public void setAugmentable(boolean b) {
        this.augmentable = b;
    }

    public boolean isAugmentable() {
        return augmentable;
    }
    
    public void setDiminuable(boolean b) {
        this.diminuable = b;
    }

    public boolean isDiminuable() {
        return diminuable;
    }
    
    public void setActivate(boolean b) {
        this.activate = b;
    }

    public boolean getActivate() {
        return activate;
    }
    
    public ArrayList getAttributes(){
        // The list itself is returned, so changes made by callers affect this element.
        return attributes;
    }
    
    public boolean hasAttribute(){
        return hasAttribute;
    }
    
    public boolean isNotEditable() {
       // Elements of these five types are reported as not editable; every other type, including an
       // empty one, is editable.
       return getType().equals("HashCodeType") ||
       getType().equals("qdt:ArchivesHashcodeBinaryObjectType") ||           getType().equals("SignatureType") ||
       getType().equals("OtherMetadataType") ||           getType().equals("qdt:ArchivesBinaryObjectType");
    }

    public String toString() {
        return eltProfil.getAttribute("name");
    }
    
    private NodeList getProfilAttributs() {
        // Only direct xsd:attribute children of the profile node are considered.
        return xpath_search_nodelist(eltProfil, "./xsd:attribute");
    }
    
    private NodeList getSchemaAttributs() {
        // Looks for attribute declarations under an xsd:element child of the schema root; an empty
        // result falls through to DataType.xsd.
        NodeList result = xpath_search_nodelist(schema, "./xsd:element/xsd:attribute");
        if(result.getLength() != 0) {
            return result;
        }
        // Si le schéma ne contient pas d'attribut, on cherche son type de données
        return getAttributesInDataType();
    }
    
    /**
     * Recherche si l'élément possède des attribut dans son type de données
     * @return La liste des balises XSD ou null
     */
    private NodeList getAttributesInDataType() {
        try{
    	    // DataType.xsd is parsed again on every call, with a factory that is not namespace
    	    // aware, so tag matching relies on the literal xsd: prefix.
    	    javax.xml.parsers.DocumentBuilderFactory factory=javax.xml.parsers.DocumentBuilderFactory.newInstance();
    	    DocumentBuilder builder=factory.newDocumentBuilder();
    	    Document docSchemaTypes=builder.parse(this.getClass().getResourceAsStream("/resources/"+Agape.SEDA_VERSION+"/DataType.xsd"));
    	    NodeList dataTypes = docSchemaTypes.getElementsByTagName("xsd:element");
            for(int i=0; i<dataTypes.getLength(); i++) {
                Element dataType = (Element)dataTypes.item(i);
                // Returns the xsd:attribute descendants of the first xsd:element whose name equals
                // this element's type; no match or any failure returns null, which the constructor
                // treats as no attributes.
                if(type.equals(dataType.getAttribute("name"))) {
                    return dataType.getElementsByTagName("xsd:attribute");
                }
            }
            return null;
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
