/*
 * Pairs one xsd:attribute of the profile with its declaration in the SEDA schema, keeps the
 * profile's name, fixed value, type and use, and tracks whether they differ from the schema. The
 * setters write through to the base class as well as to the cached fields.
 */
package profil.seda;

import org.w3c.dom.Element;

/** Cette classe représente un attribut d'un élément SEDA
 * @see SEDA_Element
 */
public class SEDA_Attribute extends SEDA{
   
    String name;
    String value;
    String type;
    String use;
    boolean is_schema_fixed;
    boolean is_schema_required;
     
    // Indique la modification du profil
    boolean modified;
    
    public SEDA_Attribute(Element eltProfil, Element schema) {
        super(eltProfil);
        this.schema = schema;
        name = eltProfil.getAttribute("name");
        value = eltProfil.getAttribute("fixed");
        type = eltProfil.getAttribute("type");
        use = eltProfil.getAttribute("use");
        
        is_schema_required = this.schema.getAttribute("use").equals("required");
        is_schema_fixed = ! this.schema.getAttribute("fixed").equals("");
        
        String schemaUse = schema.getAttribute("use");
        String schemaValue = schema.getAttribute("fixed");
        // Modified unless both the fixed value and the use equal the schema's; for example use
        // "prohibited" against a schema use "optional" gives true, and absent attributes compare
        // as empty strings on both sides.
        modified = !(value.equals(schemaValue) && use.equals(schemaUse));
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        super.setValue(value);
        this.value = value;
    }
    
    public String getName() {
        return name;
    }
    
    public String getType(){
        return type;
    }

    public String getUse() {
        return use;
    }
    
    public void setUse(String use){
        super.setProfileUse(use);
        this.use=use;
    }
    
    public void setDefaultUse() {
        // Only attributes the schema does not require are switched to prohibited and flagged
        // modified; a required one keeps its use and modified state.
        if(!schema.getAttribute("use").equals("required")){
            super.setProfileUse("prohibited");
            this.use="prohibited";
            setModified(true);
        }
    }
    
    public boolean isSchemaFixed() {
        return is_schema_fixed;
    }
    
    public boolean isSchemaRequired() {
        return is_schema_required;
    }
    
    /** Ajoute une modification dans la classe
     * @param modified Indique une modification
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }
    
    public boolean isModified() {
        return modified;
    }
    
    public String toString() {
        return name;
    }
}
