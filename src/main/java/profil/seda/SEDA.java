/*
 * Wraps one xsd:element of a profile being edited (eltProfil) together with a reference schema
 * fragment describing what that element may contain; the shown subclasses parse that fragment from
 * a bundled XSD in their constructors. getElements matches the schema's element declarations
 * against the profile's children, creating mandatory ones and returning SEDA_Element entries
 * flagged for the editor. The other methods change the profile DOM in place, relative to the
 * shared parent, document and schema fields. The schema must be set, by a subclass or setSchema,
 * before getElements, createElement or duplicElement run. Listeners registered on an instance
 * receive events from its fire methods.
 */
package profil.seda;

import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.event.EventListenerList;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import profil.Agape;
import profil.NamespaceContextImpl;
import profil.questionnaire.Button_Attributes;

public abstract class SEDA {
  /**
   * DOM parent captured at construction; removeElement, moveUpElement and duplicElement act
   * through it, so moveArchiveObject must reset it after moving the node.
   */
  protected Node parent;
  protected Element eltProfil;
  /**
   * Null until a subclass constructor or setSchema fills it; hasSchemaAttributs tolerates null,
   * getElements does not.
   */
  protected Element schema;
  protected Document document;
  /**
   * Per instance: events only reach listeners added to this same object.
   */
  private EventListenerList listeners;
  
  /**
   * Element names shown as tree nodes when SEDA version 0.2 is active; filled by an
   * anonymous-subclass initializer.
   */
  public static ArrayList TREE_ELEMENTS_V_0_2 = new ArrayList() {{
    add("Contains");
    add("Document");
    add("Contact");
    add("Address");
    add("Communication");
    add("Appraisal");
    add("AccessRestriction");
    add("ArchivalAgency");
    add("TransferringAgency");
    add("OriginatingAgency");
    add("Repository");
    add("ContentDescriptive");
    add("ContentDescription");
  }};
  
  public static ArrayList TREE_ELEMENTS_V_1_0 = new ArrayList() {{
    add("Archive");
    add("ArchiveObject");
    add("Document");
    add("Contact");
    add("Address");
    add("Communication");
    add("AppraisalRule");
    add("AccessRestrictionRule");
    add("ArchivalAgency");
    add("TransferringAgency");
    add("OriginatingAgency");
    add("Repository");
    add("RelatedObjectReference");
    add("RelatedData");
    add("Keyword");
    add("ContentDescription");
    add("CustodialHistory");
  }};
  
  public SEDA(Element eltProfil) {
    super();
    this.eltProfil = eltProfil;
    this.parent = eltProfil.getParentNode();
    this.schema = null;
    this.document = eltProfil.getOwnerDocument();
    this.listeners = new EventListenerList(); 
  }
  
  public abstract String toString();
  
  public void setSchema(Element schema) {
    this.schema = schema;
  }
  
  public boolean isTreeElement() {
    return isTreeElement(eltProfil.getAttribute("name"));
  }
  
  /**
   * Picks the list matching Agape.SEDA_VERSION; any other version yields false for every name.
   */
  public static boolean isTreeElement(String name) {
    if(Agape.SEDA_VERSION.equals("0.2"))
      return TREE_ELEMENTS_V_0_2.contains(name);
    if(Agape.SEDA_VERSION.equals("1.0"))
      return TREE_ELEMENTS_V_1_0.contains(name);
    return false;
  }
  
  /**
   * Starts from isTreeElement, so a non-tree element is never removable; specific names then
   * override the result.
   */
  public boolean isRemovableTreeElement() {
    boolean result = isTreeElement();
    if(result) {
      String name = eltProfil.getAttribute("name");
      if(name.equals("ArchivalAgency"))
        result = false;
      else if(name.equals("TransferringAgency"))
        result = false;
      else if(name.equals("ContentDescription")) {
        // A ContentDescription directly under an ArchiveType element is kept.
        if(((Element)parent).getAttribute("type").equals("ArchiveType"))
          result = false;
      } else if(name.equals("Archive") || name.equals("Contains")) {
        // An archive can only be removed if another one remains
        if(eltProfil.getAttribute("type").equals("ArchiveType")) {
          // The leading // makes the search cover the whole document, not just the parent, so this
          // counts every ArchiveType element: with two archives 2 > 1 and this one may go.
          if(xpath_search_nodelist(((Element)parent), "//xsd:element[@type='ArchiveType']").getLength() > 1)
            result = true;
          else
            result = false;
        }
      } else if(name.equals("AccessRestrictionRule") && ((Element)parent).getAttribute("type").equals("ArchiveType") && Agape.SEDA_VERSION.equals("1.0")) {
        result = false;
      }
    }
    return result;
  }
  
  /**
   * True when some xsd:attribute other than eltProfil has type xsd:ID and a fixed value equal to
   * value; getElementsByTagName matches the literal prefixed name, so only xsd-prefixed
   * declarations are seen.
   */
  public boolean isId(String value) {
    if(value == null || value.equals(""))
      return false;
    NodeList attributes = document.getElementsByTagName("xsd:attribute");
    for(int i=0;i<attributes.getLength();i++) {
      Element elt = (Element) attributes.item(i);
      String eltValue = elt.getAttribute("fixed");
      String type = elt.getAttribute("type");
      if( (((elt != eltProfil)) && (type.equals("xsd:ID")) && (eltValue.equals(value)) ))
        return true;
    }
    return false;
  }
  
  /**
   * Copies the attribute declarations of the schema's top-level elements into the profile once;
   * the zero-count check keeps repeated getElements calls from adding them again. Non-required
   * copies are set to prohibited so they start disabled.
   */
  private void attachSchemaAttributs() {
    if(xpath_search_nodelist(eltProfil, "xsd:attribute").getLength() == 0 && schema.getNodeName().equals("xsd:schema")) {
      NodeList schemaAttributes = xpath_search_nodelist(schema, "./xsd:element/xsd:attribute");
      for(int i=0;i<schemaAttributes.getLength();i++) {
        Element elt = (Element) schemaAttributes.item(i);
        Element newElt = (Element) document.importNode(elt, true);
        if(!newElt.getAttribute("use").equals("required"))
          newElt.setAttribute("use", "prohibited");
        eltProfil.appendChild(newElt);
      }
    }
  }
  
  public Element getProfil() {
    return eltProfil;
  }
  
  /**
   * Return the code (XML) of the profile
   * @return The code (XML) of the profile
   */
  public String getCode() {
    // Any serialization failure prints a trace and returns the empty string.
    String res = "";
    try {
      DOMSource source = new DOMSource(eltProfil);
      StringWriter stringWriter = new StringWriter();
      StreamResult result =  new StreamResult(stringWriter);

      TransformerFactory tFactory = TransformerFactory.newInstance();
      javax.xml.transform.Transformer transformer = tFactory.newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty(OutputKeys.METHOD, "xml");
      transformer.transform(source, result);
      res = stringWriter.toString();
    } catch(Exception e) {
      e.printStackTrace();
    }
    return res;
  }
  
  public String getSchemaCode() {
    String res = "";
    try {
      DOMSource source = new DOMSource(schema);
      StringWriter stringWriter = new StringWriter();
      StreamResult result =  new StreamResult(stringWriter);

      TransformerFactory tFactory = TransformerFactory.newInstance();
      javax.xml.transform.Transformer transformer = tFactory.newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty(OutputKeys.METHOD, "xml");
      transformer.transform(source, result);
      res = stringWriter.toString();
    } catch(Exception e) {
      e.printStackTrace();
    }
    return res;
  }
  
  public String getDocumentation() {
    // getTextContent concatenates the text of the whole annotation, including nested documentation
    // children.
    Element annotation = xpath_search_element(eltProfil, "xsd:annotation");
    if(annotation == null) {
      return "";
    } else {
      return annotation.getTextContent();
    }
  }
  
  public void setDocumentation(String documentation) {
    Element annotation = xpath_search_element(eltProfil, "xsd:annotation");
    // An empty string removes the annotation; only the update branch collapses whitespace runs, so
    // "a\n\tb" becomes "a b" there.
    if(documentation.equals("")) {
      if(annotation != null)
        annotation.getParentNode().removeChild(annotation);
    } else if(annotation == null) {
      Document document = eltProfil.getOwnerDocument();
      Element newAnnotation = document.createElementNS("http://www.w3.org/2001/XMLSchema", "xsd:annotation");
      Text newText = document.createTextNode(documentation);
      newText.normalize();
      newAnnotation.appendChild(newText);
      eltProfil.appendChild(newAnnotation);
    } else {
      annotation.setTextContent(documentation.replaceAll("[\n\t ]+", " "));
    }
  }
  
  public ArrayList getElements() {
    this.attachSchemaAttributs();
    int nbEltAdds = 0;
    ArrayList result = new ArrayList();
    // getElementsByTagName lists every descendant declaration in document order, nested ones
    // included; the loop starts at 1 to skip item 0, the first in that order.
    NodeList schema_elements = schema.getElementsByTagName("xsd:element");

    for(int i=1;i<schema_elements.getLength();i++) {
      Element schema_element = (Element) schema_elements.item(i);
      String name = schema_element.getAttribute("name");
      String maxOccursS = schema_element.getAttribute("maxOccurs");
      String minOccursS = schema_element.getAttribute("minOccurs");
      
      // Defaults: no minOccurs means 1; no maxOccurs means 1 when minOccurs is 0, else minOccurs,
      // so minOccurs="3" alone gives 3..3.
      if(minOccursS.equals(""))
        minOccursS = "1";
      if(maxOccursS.equals("")) {
        if(minOccursS.equals("0"))
          maxOccursS = "1";
        else
          maxOccursS = minOccursS;
      }
      // "unbounded" fails to parse and leaves maxOccurs at Integer.MAX_VALUE; a bad minOccurs
      // leaves 0.
      int minOccurs = 0, maxOccurs = Integer.MAX_VALUE;
      try { minOccurs = Integer.valueOf(minOccursS);} catch(NumberFormatException e) {e.printStackTrace();}
      try { maxOccurs = Integer.valueOf(maxOccursS); } catch(NumberFormatException e) {}
      try {
        NodeList profil_elements = xpath_search_nodelist(eltProfil, "./xsd:element[@name='" + name + "']");
        if(profil_elements.getLength() > 0) {
          for(int j=0;j<profil_elements.getLength();j++) {
            Element profil_element = (Element) profil_elements.item(j);
            
            boolean augmentable = false, diminuable = false;
            // Only the last occurrence can grow, and only below maxOccurs; all can shrink while
            // the count exceeds minOccurs. With maxOccurs 3, minOccurs 1 and two present, j=1
            // gives 2 >= 2 and 2 < 3, so the last is augmentable and both are diminuable; all but
            // the first are movable.
            if(j+1 >= profil_elements.getLength() && j+1 < maxOccurs)
              augmentable = true;
            if(profil_elements.getLength() > minOccurs)
              diminuable = true;
            
            SEDA_Element element = new SEDA_Element(profil_element, schema_element);
            element.setActivate(true);
            element.setAugmentable(augmentable);
            element.setDiminuable(diminuable);
            element.setDeplacable(j > 0);
            result.add(element);
          }
        } else {
          // Absent from the profile: a clone of the declaration stands in; with minOccurs 1 the
          // element is appended to this profile (-1) and counted, otherwise it is listed inactive.
          SEDA_Element element = new SEDA_Element((Element)schema_element.cloneNode(true), schema_element);
          if(minOccurs == 1) {
            element.createElement(this, -1);
            nbEltAdds++;
            element.setActivate(true);
            result.add(element);
          } else {
            element.setActivate(false);
            element.setAugmentable(false);
            element.setDiminuable(false);
            result.add(element);
          }
        }
      } catch(Exception e) {
        // A failure on one declaration is printed and that declaration skipped; the loop goes on.
        System.out.println(name + e.getMessage());
      }
      
    }
    // Mandatory elements were added to the profile: rebuild the list
    if(nbEltAdds > 0)
      return getElements();
    return result;
  }
  
  /**
   * Imports a deep copy of this object's schema into elt's document and inserts it among elt's
   * xsd:element children at position.
   */
  public void createElement(SEDA elt, int position) {
    Element elt_element = elt.eltProfil;
    addInElt(elt_element, elt_element.getOwnerDocument().importNode(schema, true), position);
  }
  
  /**
   * appendChild detaches eltProfil from its old parent; parent is reset so later moves and
   * removals target the new one.
   */
  public void moveArchiveObject(SEDA elt) {
    Element elt_element = elt.eltProfil;
    elt_element.appendChild(eltProfil);
    parent = elt_element;
    updateArchiveObjectCard();
  }
  
  /**
   * The previous sibling may be a whitespace text node, so the element may only step past that;
   * when there is none, insertBefore with null appends it at the end.
   */
  public void moveUpElement() {
    Node previousSibling = eltProfil.getPreviousSibling();
    parent.insertBefore(eltProfil, previousSibling);
  }
  
  /**
   * Once the parent holds several ArchiveObjectType elements, each is fixed to exactly one
   * occurrence.
   */
  private void updateArchiveObjectCard() {
    NodeList archiveObjects = xpath_search_nodelist((Element)parent, "./xsd:element[@type='ArchiveObjectType']");
    if(archiveObjects.getLength() > 1) {
      for(int i=0;i<archiveObjects.getLength();i++) {
        Element elt = (Element) archiveObjects.item(i);
        elt.setAttribute("maxOccurs", "1");
        elt.setAttribute("minOccurs", "1");
      }
    }
  }
  
  /**
   * Position counts only xsd:element children, skipping text, annotations and attributes: with
   * children [attribute, A, B], position 1 inserts before B; -1 or a position at or past the count
   * appends.
   */
  private void addInElt(Element elt, Node node, int position) {
    if(position == -1)
      elt.appendChild(node);
    else {
      NodeList childs = elt.getChildNodes();
      int nb = 0;
      for(int i=0;i<childs.getLength();i++) {
        Node child = childs.item(i);
        if(child.getNodeType() != Node.ELEMENT_NODE)
          continue;
        Element elt_child = (Element)child;
        if(elt_child.getNodeName().equals("xsd:element"))
         {
          if(nb == position)
            elt.insertBefore(node, child);
          nb++;
        }
      }
      if(position >= nb)
        elt.appendChild(node);

    }
    
  }
    
  public Element getElementAt(int position) {
    // XPath position() is 1-based, unlike addInElt's index: 1 returns the first xsd:element child,
    // 0 returns null.
    return xpath_search_element(eltProfil, "xsd:element[position() = '" + position + "']");
  }
 
  public void removeElement() {
    parent.removeChild(eltProfil);
    
  }
  
  /**
   * Inserts a fresh copy of the schema fragment, not of the edited element, right after it; with
   * no next sibling it is appended.
   */
  public void duplicElement() {
    Node newNode = eltProfil.getOwnerDocument().importNode(schema, true);
    parent.insertBefore(newNode, eltProfil.getNextSibling());
  }
    
  public void setValue(String value) {
    if(value.equals(""))
      eltProfil.removeAttribute("fixed");
    else
      eltProfil.setAttribute("fixed", value.replaceAll("[\n\t ]+", " "));
  }
  
  public void setProfileMaxOccursString(String maxOccursString) {
    eltProfil.setAttribute("maxOccurs", maxOccursString);
  }
  
  public void setProfileMinOccursString(String minOccursString) {
    eltProfil.setAttribute("minOccurs", minOccursString); 
  }
  
  public void setProfileUse(String use) {
    eltProfil.setAttribute("use", use);
  }
  
  public String getProfileMaxOccursString() {
    String res = eltProfil.getAttribute("maxOccurs");
    // Mirrors getElements' defaults: with no attributes both are "1"; minOccurs="0" alone gives
    // maxOccurs "1".
    if(res.equals(""))
      res = (getProfileMinOccursString().equals("0") ? "1" : getProfileMinOccursString());
    return res;
  }
  
  public String getProfileMinOccursString() {
    String res = eltProfil.getAttribute("minOccurs");
    if(res.equals(""))
      res = "1";
    return res;
  }
  
  /**
   * Sets a fixed attribute value on the profile's first child xsd:element: an existing attribute
   * declaration of that name is updated (empty removes fixed), otherwise a copy of schema_elt
   * carrying the value is appended. With no child element nothing changes.
   */
  public void setValue(Element schema_elt, String value) {
    String name = schema_elt.getAttribute("name");
    Element subFirstElt = xpath_search_element(eltProfil, "./xsd:element[1]");
    Element schema_elt_clone = (Element) eltProfil.getOwnerDocument().importNode(schema_elt, true);
    schema_elt_clone.setAttribute("fixed", value);
    if(value.equals("")) {
      schema_elt_clone.removeAttribute("fixed");
    }
    if(subFirstElt != null) {
      Element result = xpath_search_element(subFirstElt, "./xsd:attribute[@name='" + name + "']");
      if( result != null) { // The attribute is already existing
        if(value.equals(""))
          result.removeAttribute("fixed");
        else
          result.setAttribute("fixed", value);
      } else // Else, we add in the first children
        subFirstElt.appendChild(schema_elt_clone);
    }
  }
  
  // To notify a SEDA structure change
  public void fireSEDATreeChanged(SEDA parent, int position, int action) {
    // The given parent becomes the event source and this object the changed element.
    fireSEDAEvent(new SEDATreeChangedEvent(parent, this, position, action));
  }
  public void fireSEDAChanged() {
    fireSEDAEvent(new SEDAChangedEvent(this, this));
  }
  /**
   * EventListenerList returns listeners in the order added; delivery is synchronous, and an
   * exception from one listener stops the rest.
   */
  public void fireSEDAEvent(SEDAEvent event) {
    Object[] listening = listeners.getListeners(SEDAListener.class);
    for(int i=0;i<listening.length;i++)
      ((SEDAListener)listening[i]).sedaChanged(event);
  }
  public void addSEDAListener(SEDAListener l) {
    listeners.add(SEDAListener.class, l);
  }
  public void removeSEDAListener(SEDAListener l) {
    listeners.remove(SEDAListener.class, l);
  }
    
  public boolean hasSchemaAttributs() {
    if(schema == null)
      return false;
    // Same query attachSchemaAttributs copies from, so true means there are schema attribute
    // declarations to edit.
    return xpath_search_nodelist(schema, "./xsd:element/xsd:attribute").getLength() != 0;
  }
  
  public void editAttributes() {
    SEDA_Element elt = new SEDA_Element(eltProfil, schema);
    Button_Attributes button = new Button_Attributes(elt);
    button.editAttributes();
  }
  
  public int count(String name) {
    return xpath_search_nodelist(eltProfil, "./xsd:element[@name='" + name + "']").getLength();
  }

  public String getName() {
    return getName("Name");
  }
  
  public String getName(String subElement)
  {
    // Returns the fixed value of the first direct child declaration with that name, or "" when
    // absent or unset.
    Element name = xpath_search_element(eltProfil, "./xsd:element[@name='" + subElement + "']");
    if(name != null)
      return name.getAttribute("fixed");
    return "";
  }
 
  
  
  /**
   * Builds a fresh XPath with xsd bound to the XML Schema namespace on every call; returns the
   * first match, or null on no match or any error, including a matched node that is not an
   * Element.
   */
  private Element xpath_search_element(Element elt, String exp) {
    try {
      XPathFactory factory = XPathFactory.newInstance();
      XPath xpath = factory.newXPath();
      NamespaceContextImpl namespace = new NamespaceContextImpl();
      namespace.setNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
      xpath.setNamespaceContext(namespace);
      XPathExpression xpr = xpath.compile(exp);
      return (Element) xpr.evaluate(elt, XPathConstants.NODE);
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    }
    
  }
  
  /**
   * Returns null after an error, and callers call getLength on the result directly.
   */
  public NodeList xpath_search_nodelist(Element elt, String exp) {
    try {
      XPathFactory factory = XPathFactory.newInstance();
      XPath xpath = factory.newXPath();
      NamespaceContextImpl namespace = new NamespaceContextImpl();
      namespace.setNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
      xpath.setNamespaceContext(namespace);
      XPathExpression xpr = xpath.compile(exp);
      return (NodeList) xpr.evaluate(elt, XPathConstants.NODESET);
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
