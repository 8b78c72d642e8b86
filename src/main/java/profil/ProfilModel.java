/*
 * Keeps the current profile as a namespace-aware DOM xsd:schema document, together with a tree of
 * DefaultMutableTreeNode whose user objects are SEDA wrappers over the profile's tree elements.
 * newProfil and openFile each set the document, build root through buildNode and then notify the
 * ProfilListeners, while emptyProfil clears both fields and notifies them too. exportProfil and
 * exportDocumentation walk the profile down from the element wrapped by root's SEDA. They write
 * through the same write helper as saveFile. The modif flag is set from outside, and only saveFile
 * clears it here.
 */
package profil;

import java.io.File;
import java.util.Enumeration;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import profil.options.OptionsModel;
import profil.seda.SEDA;
import profil.seda.SEDAFactory;

/**
 * Holds the profile (an xsd:schema document) and the cadre tree built from its tree elements,
 * and tells the ProfilListeners of every new tree.
 */
public class ProfilModel
{
  /**
   * Namespace that openFile requires on the root element, and in which newProfil creates the
   * schema and its ArchiveTransfer element.
   */
  static final String XSD = "http://www.w3.org/2001/XMLSchema";
  /**
   * Only grammar and start are created directly in this namespace; append gives every later
   * RelaxNG element its parent's namespace, so the whole grammar shares it.
   */
  static final String RNG = "http://relaxng.org/ns/structure/1.0";

  /**
   * Holds ProfilListener entries only, which fireProfilChanged reads back by the same class key.
   */
  private EventListenerList listeners = new EventListenerList ();
  /**
   * Null until newProfil or a successful openFile, and again after emptyProfil.
   */
  private Document document;
  /**
   * Every node's user object is a SEDA; searchIn and both exports cast to it.
   */
  private DefaultMutableTreeNode root;
  private boolean modif = false;

  public void addProfilListener (ProfilListener l)
  { listeners.add (ProfilListener.class, l); }

  public boolean getModif ()
  { return modif; }

  public void setModif (boolean modif)
  { this.modif = modif; }

  /**
   * A profile for Agape.SEDA_VERSION holding ArchiveTransfer and, through every tree element,
   * what its schema fragment makes mandatory.
   */
  public void newProfil () throws Exception
  {
    // The version is set on the options before targetNamespace is read from them, so the new
    // schema gets the namespace of Agape.SEDA_VERSION.
    OptionsModel options = new OptionsModel ();
    options.setSedaVersion (Agape.SEDA_VERSION);
    document = newBuilder ().newDocument ();
    Element schema = document.createElementNS (XSD, "xsd:schema");
    // Declares the xsd prefix on the root itself, so the written file binds the prefix used by
    // every element below it.
    schema.setAttributeNS ("http://www.w3.org/2000/xmlns/", "xmlns:xsd", XSD);
    schema.setAttribute ("targetNamespace", options.getTargetNamespace ());
    document.appendChild (schema);
    Element transfer = document.createElementNS (XSD, "xsd:element");
    transfer.setAttribute ("name", "ArchiveTransfer");
    transfer.setAttribute ("type", "ArchiveTransferType");
    schema.appendChild (transfer);
    // With fill true, each SEDA's getElements runs before its children are scanned, so the new
    // tree already holds the mandatory subtree, such as Archive and its content description for
    // 0.2.
    root = buildNode (SEDAFactory.getInstance ("ArchiveTransferType", transfer), true);
    fireProfilChanged ();
  }

  public String getTargetNamespace (File f) throws Exception
  { return newBuilder ().parse (f).getDocumentElement ().getAttribute ("targetNamespace"); }

  public void openFile (File f) throws Exception
  {
    // Parsed namespace-aware, so getNamespaceURI and getLocalName below return values and are not
    // null.
    Document doc = newBuilder ().parse (f);
    // write indents its output, so a reopened file is full of whitespace text nodes between
    // elements; removing them keeps sibling walks on elements.
    removeBlanks (doc.getDocumentElement ());
    Element transfer = null;
    Element schema = doc.getDocumentElement ();
    // Only direct children of the schema are scanned, and if several are named ArchiveTransfer the
    // last one wins.
    for (Node n = schema.getFirstChild (); n != null; n = n.getNextSibling ())
      if (n instanceof Element && "ArchiveTransfer".equals (((Element) n).getAttribute ("name")))
        transfer = (Element) n;
    // The check runs before any field is assigned, so a file that is not a profile leaves the open
    // profile and tree untouched; the message ends with the file name.
    if (!XSD.equals (schema.getNamespaceURI ()) || !"schema".equals (schema.getLocalName ())
        || transfer == null)
      throw new Exception (Agape.LABELS.getLocaliseString ("message.fic.notprofil") + " " + f.getName ());
    document = doc;
    // With fill false the tree mirrors the file exactly, and nothing mandatory is added.
    root = buildNode (SEDAFactory.getInstance ("ArchiveTransferType", transfer), false);
    fireProfilChanged ();
  }

  public void saveFile (File f) throws Exception
  {
    // modif is cleared only once write returns, so a failed write leaves the profile marked
    // modified.
    write (document, f, "xml");
    modif = false;
  }

  public void emptyProfil ()
  {
    document = null;
    root = null;
    // Listeners receive an event whose root is null.
    fireProfilChanged ();
  }

  /**
   * The tree node whose SEDA wraps the same profile element as seda, or null.
   */
  public DefaultMutableTreeNode searchIn (SEDA seda)
  {
    if (root == null || seda == null)
      return null;
    for (Enumeration e = root.breadthFirstEnumeration (); e.hasMoreElements ();)
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement ();
        // Compares the DOM elements by identity, so only the node wrapping that very element
        // matches; the breadth-first walk returns the shallowest such node.
        if (((SEDA) node.getUserObject ()).getProfil () == seda.getProfil ())
          return node;
      }
    return null;
  }

  /**
   * A RelaxNG schema (XML syntax) accepting the transfers that follow the profile.
   */
  public void exportProfil (File f) throws Exception
  {
    // Needs a loaded profile, because both document and root are read.
    Document rng = newBuilder ().newDocument ();
    Element grammar = rng.createElementNS (RNG, "grammar");
    // ns becomes the default namespace of every element pattern, so the accepted messages must use
    // the profile's target namespace.
    grammar.setAttribute ("ns", document.getDocumentElement ().getAttribute ("targetNamespace"));
    Element start = rng.createElementNS (RNG, "start");
    // appendChild returns grammar, so start becomes its child and the document root is grammar.
    rng.appendChild (grammar).appendChild (start);
    rngElement (((SEDA) root.getUserObject ()).getProfil (), start);
    write (rng, f, "xml");
  }

  private void rngElement (Element elt, Element parent)
  {
    // For example minOccurs 0 with maxOccurs unbounded gives zeroOrMore, 1 and unbounded gives
    // oneOrMore, 0 and 1 gives optional, and 1 and 1 adds no wrapper.
    String[] occurs = occurs (elt);
    if (!occurs[1].equals ("1"))
      parent = append (parent, occurs[0].equals ("0") ? "zeroOrMore" : "oneOrMore");
    else if (occurs[0].equals ("0"))
      parent = append (parent, "optional");
    Element e = append (parent, "element");
    e.setAttribute ("name", elt.getAttribute ("name"));
    // An element with no child xsd:element gets a value pattern; one that has children gets no
    // text pattern at all.
    boolean leaf = true;
    for (Node n = elt.getFirstChild (); n != null; n = n.getNextSibling ())
      {
        if (!(n instanceof Element))
          continue;
        Element child = (Element) n;
        if (child.getLocalName ().equals ("element"))
          {
            rngElement (child, e);
            leaf = false;
          }
        else if (child.getLocalName ().equals ("attribute")
                 && !child.getAttribute ("use").equals ("prohibited"))
          {
            // A required attribute goes straight into the element; any other use that is not
            // prohibited is wrapped in optional. A prohibited attribute gets no pattern, so a
            // message that carries it is rejected.
            Element a = append (child.getAttribute ("use").equals ("required") ? e : append (e, "optional"), "attribute");
            a.setAttribute ("name", child.getAttribute ("name"));
            rngValue (child, a);
          }
      }
    if (leaf)
      rngValue (elt, e);
  }

  private void rngValue (Element elt, Element parent)
  {
    // A fixed value is turned into a value pattern that accepts only that string; without one,
    // text accepts anything.
    if (elt.hasAttribute ("fixed"))
      append (parent, "value").setTextContent (elt.getAttribute ("fixed"));
    else
      append (parent, "text");
  }

  private Element append (Element parent, String name)
  { return (Element) parent.appendChild (parent.getOwnerDocument ().createElementNS (parent.getNamespaceURI (), name)); }

  /**
   * minOccurs and maxOccurs with the defaults of SEDA.getProfileMaxOccursString.
   */
  private String[] occurs (Element elt)
  {
    // DOM getAttribute returns an empty string for a missing attribute. Missing min becomes 1, and
    // missing max becomes 1 when min is 0 and min otherwise: no attributes gives [1,1], minOccurs
    // 0 gives [0,1], minOccurs 2 gives [2,2].
    String min = elt.getAttribute ("minOccurs"), max = elt.getAttribute ("maxOccurs");
    if (min.equals (""))
      min = "1";
    if (max.equals (""))
      max = min.equals ("0") ? "1" : min;
    return new String[] { min, max };
  }

  /**
   * An HTML page listing each element of the profile, nested as in the profile.
   */
  public void exportDocumentation (File f) throws Exception
  {
    // The elements have no namespace, and write serializes them with the html output method.
    Document html = newBuilder ().newDocument ();
    Element page = (Element) html.appendChild (html.createElement ("html"));
    Element transfer = ((SEDA) root.getUserObject ()).getProfil ();
    String title = Agape.LABELS.getLocaliseVersionString (transfer.getAttribute ("name"));
    addText (addText (page, "head", null), "title", title);
    Element body = addText (page, "body", null);
    addText (body, "h1", title);
    docElement (transfer, addText (body, "ul", null));
    write (html, f, "html");
  }

  private void docElement (Element elt, Element ul)
  {
    // Each element gets a list item made of its localized label in bold, its raw name in code and
    // its range; for example 0 and unbounded gives [0-n].
    Element li = addText (ul, "li", null);
    addText (li, "b", Agape.LABELS.getLocaliseVersionString (elt.getAttribute ("name")));
    addText (li, "code", " " + elt.getAttribute ("name") + " ");
    String[] occurs = occurs (elt);
    addText (li, "span", "[" + occurs[0] + "-" + occurs[1].replaceAll ("unbounded", "n") + "]");
    if (elt.hasAttribute ("fixed"))
      addText (li, "i", " = " + elt.getAttribute ("fixed"));
    // Both nested lists are created on the first attribute or child, so an element without them
    // gets no empty ul.
    Element attributes = null, children = null;
    for (Node n = elt.getFirstChild (); n != null; n = n.getNextSibling ())
      {
        if (!(n instanceof Element))
          continue;
        Element child = (Element) n;
        if (child.getLocalName ().equals ("annotation"))
          addText (li, "p", child.getTextContent ());
        else if (child.getLocalName ().equals ("attribute")
                 && !child.getAttribute ("use").equals ("prohibited"))
          {
            if (attributes == null)
              attributes = addText (li, "ul", null);
            // For example an optional attribute named Id with no fixed value reads "@Id
            // (optional)"; a missing use shows as empty parentheses.
            addText (attributes, "li", "@" + child.getAttribute ("name") + " (" + child.getAttribute ("use") + ")"
                     + (child.hasAttribute ("fixed") ? " = " + child.getAttribute ("fixed") : ""));
          }
        else if (child.getLocalName ().equals ("element"))
          {
            if (children == null)
              children = addText (li, "ul", null);
            docElement (child, children);
          }
      }
  }

  /**
   * A null text leaves the element empty. The appended element is returned, so calls can nest as
   * in the head and title.
   */
  private Element addText (Element parent, String tag, String text)
  {
    Element e = parent.getOwnerDocument ().createElement (tag);
    if (text != null)
      e.setTextContent (text);
    return (Element) parent.appendChild (e);
  }

  /**
   * A node for seda, with a child node for each child xsd:element that SEDA.isTreeElement names
   * and SEDAFactory wraps, in document order. With fill, getElements first adds what the schema
   * fragment makes mandatory.
   */
  public static DefaultMutableTreeNode buildNode (SEDA seda, boolean fill)
  {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode (seda);
    if (fill)
      seda.getElements ();
    // Only direct children are scanned; a child that is not a tree element, or one for whose type
    // SEDAFactory returns null, gets no node, and fill is passed down the recursion.
    for (Node n = seda.getProfil ().getFirstChild (); n != null; n = n.getNextSibling ())
      if (n instanceof Element && SEDA.isTreeElement (((Element) n).getAttribute ("name")))
        {
          SEDA child = SEDAFactory.getInstance (((Element) n).getAttribute ("type"), (Element) n);
          if (child != null)
            node.add (buildNode (child, fill));
        }
    return node;
  }

  /**
   * Drops the whitespace-only text nodes, so that an element's previous sibling is an element.
   */
  private void removeBlanks (Node node)
  {
    NodeList children = node.getChildNodes ();
    // Walks backwards because the NodeList is live, and removing a child shifts the indices of
    // those after it.
    for (int i = children.getLength () - 1; i >= 0; i--)
      {
        Node child = children.item (i);
        // Text that is whitespace only is dropped, and any other node, elements included, is
        // scanned recursively.
        if (child.getNodeType () == Node.TEXT_NODE && child.getTextContent ().trim ().equals (""))
          node.removeChild (child);
        else
          removeBlanks (child);
      }
  }

  private javax.xml.parsers.DocumentBuilder newBuilder () throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance ();
    factory.setNamespaceAware (true);
    return factory.newDocumentBuilder ();
  }

  private void write (Document doc, File f, String method) throws Exception
  {
    Transformer transformer = TransformerFactory.newInstance ().newTransformer ();
    transformer.setOutputProperty (OutputKeys.INDENT, "yes");
    transformer.setOutputProperty (OutputKeys.ENCODING, "UTF-8");
    transformer.setOutputProperty (OutputKeys.METHOD, method);
    transformer.transform (new DOMSource (doc), new StreamResult (f));
  }

  private void fireProfilChanged ()
  {
    // A new event is built for each listener, each carrying the current root.
    ProfilListener[] l = listeners.getListeners (ProfilListener.class);
    for (int i = 0; i < l.length; i++)
      l[i].profilChanged (new ProfilChangedEvent (this, root));
  }
}
