/*
 * Shows a SEDA profile as a Swing tree and turns user actions on that tree into edits of the
 * profile. profilChanged installs a new model built from the event's root node. After that,
 * selecting a node sends its SEDA object to the controller's form, and a right-click offers
 * removal, attribute editing and a label refresh for the selected node. The public methods add,
 * remove, move up or select nodes. Drag and drop moves archive-object nodes: the drop inserts a
 * deep copy that shares the user objects and tells the moved object its new parent, and the drag
 * source then removes the original node. Everything acts on the one JTree field, whose model is
 * null until the first profilChanged call.
 */
package profil.cadre;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Element;

import profil.Agape;
import profil.ProfilChangedEvent;
import profil.ProfilController;
import profil.ProfilListener;
import profil.ProfilModel;
import profil.seda.SEDA;
import profil.seda.SEDAFactory;
import profil.seda.SEDA_AccessRestriction;
import profil.seda.SEDA_Address;
import profil.seda.SEDA_Appraisal;
import profil.seda.SEDA_Archive;
import profil.seda.SEDA_ArchiveObject;
import profil.seda.SEDA_ArchiveTransfer;
import profil.seda.SEDA_Communication;
import profil.seda.SEDA_Contact;
import profil.seda.SEDA_ContentDescription;
import profil.seda.SEDA_ContentDescriptive;
import profil.seda.SEDA_CustodialHistory;
import profil.seda.SEDA_Document;
import profil.seda.SEDA_Organization;
import profil.seda.SEDA_RelatedData;
import profil.seda.SEDA_RelatedObjectReference;

/**
 * Editeur du cadre.
 */
public class CadreEditor extends JPanel implements ProfilListener {

    /**
     * Le controller.
     */
    private ProfilController controller;

    /**
     * L'arbre.
     */
    private JTree tree;

    /**
     * Constructeur.
     * @param c le controlleur
     */
    public CadreEditor(final ProfilController c) {
        // A one-by-one grid gives the tree, the only child added, the whole area of the panel.
        super(new GridLayout(1, 1));
        this.controller = c;

        // Charge les ressources
        final ImageIcon ai =
                new ImageIcon(getClass().getResource("/resources/img/archive.png"));
        final ImageIcon aoi =
                new ImageIcon(getClass().getResource("/resources/img/archiveobject.png"));
        final ImageIcon di =
                new ImageIcon(getClass().getResource("/resources/img/document.png"));
        final ImageIcon oi =
                new ImageIcon(getClass().getResource("/resources/img/organisation.png"));

        // Any exception during setup is only printed. The panel is then left without the tree
        // added, and the later methods still use the tree field.
        try {
            tree = new JTree();
            
            // Initialise l'arbre et le DnD
            tree.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            tree.setShowsRootHandles(true);
            // The tree starts with no model and shows nothing until profilChanged supplies a root.
            tree.setModel(null);
            tree.setLargeModel(true);
            // This call replaces the discontiguous mode set above, so at most one node is selected
            // at a time. The selection listener, the popup menu, addElement and the drag source
            // all read that single selected node.
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            // The renderer is built after the tree exists because its constructor installs the
            // plus and minus icons on the tree's UI delegate.
            tree.setCellRenderer(new BlocRenderer(ai, aoi, di, oi));
            // Both helpers register themselves on the tree in their constructors, so the new
            // instances need not be kept here.
            new TreeDragSource(tree, DnDConstants.ACTION_COPY_OR_MOVE);
            new TreeDropTarget(tree);

            // Listener de selection
            tree.addTreeSelectionListener(new TreeSelectionListener() {
                // A cleared selection empties the form. A node whose user object is one of the
                // fifteen listed SEDA types sends that object to the controller, passed as both
                // arguments. Any other user object also empties the form.
                public void valueChanged(final TreeSelectionEvent tse) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
                            .getLastSelectedPathComponent();
                    if (node == null) {
                        controller.setFormulaire(null, null);
                        return;
                    }
                    Object nodeInfos = node.getUserObject();

                    // Met a jour le formulaire
                    if ((nodeInfos instanceof SEDA_ArchiveTransfer)
                            || (nodeInfos instanceof SEDA_Archive)
                            || (nodeInfos instanceof SEDA_ArchiveObject)
                            || (nodeInfos instanceof SEDA_Document)
                            || (nodeInfos instanceof SEDA_Organization)
                            || (nodeInfos instanceof SEDA_ContentDescription)
                            || (nodeInfos instanceof SEDA_ContentDescriptive)
                            || (nodeInfos instanceof SEDA_Appraisal)
                            || (nodeInfos instanceof SEDA_AccessRestriction)
                            || (nodeInfos instanceof SEDA_Contact)
                            || (nodeInfos instanceof SEDA_Address)
                            || (nodeInfos instanceof SEDA_Communication)
                            || (nodeInfos instanceof SEDA_RelatedObjectReference)
                            || (nodeInfos instanceof SEDA_RelatedData)
                            || (nodeInfos instanceof SEDA_CustodialHistory)) {
                        SEDA o = (SEDA) nodeInfos;
                        controller.setFormulaire(o, nodeInfos);
                    } else {
                        controller.setFormulaire(null, null);
                    }
                }

            });

            // Listener du clic droit
            tree.addMouseListener(new MouseAdapter() {
                // The menu acts on the current selection, not on the node under the cursor. A
                // right-click on an unselected row therefore targets whichever node was selected
                // before, and with nothing selected no menu appears.
                public void mousePressed(final MouseEvent e) {
                    // recupere le composant ui selectionne
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
                            .getLastSelectedPathComponent();
                    if (node == null) {
                        return;
                    }
                    final Object o = node.getUserObject();

                    // Menu pour le bouton droit de la souris
                    if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
                        final JPopupMenu m = new JPopupMenu();

                        // Only elements that report themselves removable get the remove entry. Its
                        // label ends with the node's text in quotes.
                        if (((SEDA) o).isRemovableTreeElement()) {
                            // Activation de la suppression d'un noeud
                            // pour chaque noeud sans la racine
                            JMenuItem item = new JMenuItem(
                                    Agape.LABELS.getLocaliseString("message.remove.node")
                                        + " '" + node + "'");
                            item.setEnabled(true);

                            item.addActionListener(new ActionListener() {
                                public void actionPerformed(final ActionEvent aev) {
                                    // Demande confirmation
                                    if (JOptionPane.showConfirmDialog(null,
                                            Agape.LABELS
                                            .getLocaliseString("message.remove.node.confirm"),
                                            Agape.LABELS.getLocaliseString("appName"),
                                            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                                            // SEDA_ArchiveTransfer is absent from this list, so
                                            // only the other fourteen types are removed.
                                            // removeElement updates the SEDA side and
                                            // removeNodeFromParent drops the tree node. With
                                            // single selection, the selection path's last
                                            // component is the same node as above. The form is
                                            // cleared whatever the type.
                                            if ((o instanceof SEDA_Archive)
                                                    || (o instanceof SEDA_ArchiveObject)
                                                    || (o instanceof SEDA_Document)
                                                    || (o instanceof SEDA_Organization)
                                                    || (o instanceof SEDA_ContentDescription)
                                                    || (o instanceof SEDA_ContentDescriptive)
                                                    || (o instanceof SEDA_Appraisal)
                                                    || (o instanceof SEDA_AccessRestriction)
                                                    || (o instanceof SEDA_Contact)
                                                    || (o instanceof SEDA_Address)
                                                    || (o instanceof SEDA_Communication)
                                                    || (o instanceof SEDA_RelatedObjectReference)
                                                    || (o instanceof SEDA_RelatedData)
                                                    || (o instanceof SEDA_CustodialHistory)) {
                                                ((SEDA) o).removeElement();
                                                ((DefaultTreeModel) tree.getModel())
                                                        .removeNodeFromParent((MutableTreeNode) tree
                                                                .getSelectionPath()
                                                                .getLastPathComponent());
                                            }

                                        // Efface le formulaire
                                        controller.setFormulaire(null, null);
                                    }
                                }
                            });
                            m.add(item);
                        }

                        // Menu des attributs
                        if (o instanceof SEDA) {
                            final SEDA obj = (SEDA) o;
                            // The attributes entry appears only for elements whose schema declares
                            // attributes.
                            if (obj.hasSchemaAttributs()) {
                                JMenuItem editAttributesItem = new JMenuItem(
                                        Agape.LABELS.getLocaliseString("message.edit.attributes"));
                                editAttributesItem.setEnabled(true);
                                editAttributesItem
                                        .addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                                obj.editAttributes();
                                            }
                                        });
                                m.add(editAttributesItem);
                            }
                        }
                        
                        // Menu de resize d'un noeud
                        if ((o instanceof SEDA_Archive) || (o instanceof SEDA_ArchiveObject)
                                || (o instanceof SEDA_Document)
                                || (o instanceof SEDA_ContentDescriptive)) {
                            // Only archives, archive objects, documents and descriptive contents
                            // get this entry. nodeChanged makes the tree measure and repaint the
                            // node's row again, so a label whose text changed is shown at its new
                            // width.
                            JMenuItem resizeItem = new JMenuItem(
                                    Agape.LABELS.getLocaliseString("message.resize.nodename"));
                            resizeItem.setEnabled(true);
                            resizeItem.addActionListener(new ActionListener() {
                                public void actionPerformed(final ActionEvent e) {
                                    ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
                                }
                            });
                            m.add(resizeItem);
                        }

                        // Affichage du menu
                        m.show(tree, e.getX(), e.getY());
                    }
                }
            }); // Fin MouseAdapter

            this.add(tree);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Selection d'un element Profil dans l'arbre.
     * @param o : l'element
     */
    public void select(final Object o) {
        if (o == null) {
            return;
        }

        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        DefaultMutableTreeNode lastNode = null;

        // Recherche du noeud correspondant a l'objet
        if (root != null) {
            // The search is breadth-first and stops at the first node whose user object equals o.
            // If several nodes hold equal objects, the shallowest one (leftmost on its level) is
            // selected. No match leaves the selection unchanged.
            for (Enumeration enumeration = root.breadthFirstEnumeration(); enumeration
                    .hasMoreElements();) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
                if (o.equals(node.getUserObject())) {
                    lastNode = node;
                    break;
                }
            }

        }

        if (lastNode != null) {
            selectElement(lastNode);
        }
    }
    
    /**
     * Selection d'un element DefaultMutableTreeNode dans l'arbre.
     * @param node le noeud de l'arbre.
     */
    public void selectElement(final DefaultMutableTreeNode node) {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        // getPathToRoot returns the nodes from the root down to this node, which is the form
        // TreePath needs.
        TreeNode[] arrayOfTreeNode = model.getPathToRoot(node);
        TreePath path = new TreePath(arrayOfTreeNode);
        tree.scrollPathToVisible(path);
        // Setting the selection fires the selection listener, so the form switches to this node's
        // element.
        tree.setSelectionPath(path);
    }
    
    /**
     * Only the tree node is removed here; the matching SEDA element is not touched by this method.
     */
    public void removeElement(DefaultMutableTreeNode node) {
        ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
    }
    
    public void moveUpElement(DefaultMutableTreeNode node) {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
        // The index is taken before removal. Siblings before the node keep their positions, so the
        // value is still valid after removal. For example, a node at index 2 is removed and
        // reinserted at index 1, ahead of its former previous sibling. A node at index 0 would
        // give -1, so callers must pass a node that is not the first child.
        int newIndex = model.getIndexOfChild(parentNode, node) - 1;
        model.removeNodeFromParent(node);
        model.insertNodeInto(node, parentNode, newIndex);
    }
    
    /**
     * Cree un nouvel element.
     * @param n l'index de l'element dans le noeud selectionne
     */
    public void addElement(final int n) {
        // The new element goes under the currently selected node, which must exist and hold a SEDA
        // object. n is an index into that object's schema elements.
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) tree
                .getLastSelectedPathComponent();
        SEDA lastNodeObject = (SEDA) lastNode.getUserObject();
        Element e = lastNodeObject.getElementAt(n);
        // The tree position is computed from the schema index before the element is known to
        // exist.
        int insertPosition = getInsertPosition(n, lastNodeObject);
        
        // Chargement en memoire de l'element
        if (e != null) {
            String type = e.getAttribute("type");
            // The DOM element's type attribute chooses the SEDA class. When the element or the
            // factory result is null, nothing is inserted.
            SEDA s = SEDAFactory.getInstance(type, e);
            if (s != null) {
                // une archive recoit ses elements fils obligatoires, dans l'ordre de son schema,
                // et un noeud pour chacun de ceux que l'arbre montre
                if (type.equals("ArchiveType")) {
                    s.getElements();
                }
                // The subtree is built from the new SEDA object and inserted at the computed
                // position, so listeners on the model see the new node.
                DefaultMutableTreeNode newNode = ProfilModel.buildNode(s, false);
                
                ((DefaultTreeModel) tree.getModel()).insertNodeInto(newNode,
                        lastNode, insertPosition);
            }
        }
    }
    

    /**
     * Counts the schema entries at indices 1 to n-1 whose name is shown in the tree; index 0 is
     * never counted. For example, with n = 4, if entries 1 and 3 are tree elements and entry 2 is
     * not, the result is 2 and the new node becomes the third child.
     */
    private int getInsertPosition(final int n, final SEDA seda) {
        int j = 0;
        for (int i = 1; i < n; i++) {
            if (SEDA.isTreeElement(seda.getElementAt(i).getAttribute("name"))) {
                j++;
            }
        }
        return j;
    }

    /**
     * Evenement sur une action utilisateur.
     * @param pc l'evenement
     */
    public void profilChanged(final ProfilChangedEvent pc) {
        // Each event gets a brand-new model, which replaces the previous tree content entirely.
        DefaultTreeModel dtm = new DefaultTreeModel(pc.getNewCadre());
        tree.setModel(dtm);

        // getRowCount is read again on every pass, and it grows as rows expand. Children revealed
        // by an earlier expansion are therefore reached later in the same loop, and the whole tree
        // ends up expanded.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }

        // Selecting the root row fires the selection listener, so the form shows the root's
        // element.
        tree.setSelectionRow(0);
    }

    /**
     * Mise a jour de l'arbre.
     */
    public void update() {
        // Un nouveau delegue reprend les icones du look and feel : on remet celles du renderer.
        final BasicTreeUI ui = (BasicTreeUI) tree.getUI();
        // The old delegate must be read before updateUI, because afterwards getUI returns the new
        // delegate. Both casts require a UI derived from BasicTreeUI.
        tree.updateUI();
        ((BasicTreeUI) tree.getUI()).setExpandedIcon(ui.getExpandedIcon());
        ((BasicTreeUI) tree.getUI()).setCollapsedIcon(ui.getCollapsedIcon());
    }

    /**
     * Renderer personnalise utilise pour afficher les icones.
     */
    private class BlocRenderer extends DefaultTreeCellRenderer {

        /**
         * Icone de l'archive.
         */
        private Icon archiveIcon;

        /**
         * Icone de l'objet d'archive.
         */
        private Icon archiveObjectIcon;

        /**
         * Icone du document.
         */
        private Icon documentIcon;

        /**
         * Icone de l'organisation.
         */
        private Icon organisationIcon;

        /**
         * Constructeur.
         * @param aic l'icone de l'archive
         * @param aoic l'icone de l'objet archive
         * @param dic l'icone de document
         * @param oic l'icone de l'organisation
         */
        public BlocRenderer(final Icon aic, final Icon aoic, final Icon dic,
                final Icon oic) {
            // The constructor reads the enclosing editor's tree field, so it can run only after
            // that tree has been created.
            super();

            final ImageIcon plusIcon =
                    new ImageIcon(getClass().getResource("/resources/img/plus.png"));
            final ImageIcon moinsIcon =
                    new ImageIcon(getClass().getResource("/resources/img/moins.png"));

            this.archiveIcon = aic;
            this.archiveObjectIcon = aoic;
            this.documentIcon = dic;
            this.organisationIcon = oic;

            ((BasicTreeUI) tree.getUI()).setExpandedIcon(moinsIcon);
            ((BasicTreeUI) tree.getUI()).setCollapsedIcon(plusIcon);
        }

        /**
         * Initialisation du renderer.
         * @param tree Jtree
         * @param value valeur
         * @param selected boolean
         * @param expanded boolean
         * @param leaf boolean
         * @param row row
         * @param hasFocus boolean
         * @return component
         */
        public Component getTreeCellRendererComponent(final JTree tree,
                final Object value, final boolean selected, final boolean expanded,
                final boolean leaf, final int row, final boolean hasFocus) {
            // The super call resets the text and the default icon on this shared component for
            // each cell, so an icon set for one row does not carry over to the next.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
                    hasFocus);

            // recupere les attributs
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            // Only these four user-object types get a custom icon; every other node keeps the
            // default leaf or folder icon. The same component is returned for every row.
            if (node.getUserObject() instanceof SEDA_Organization) {
                setIcon(organisationIcon);
            } else if (node.getUserObject() instanceof SEDA_Archive) {
                setIcon(archiveIcon);
            } else if (node.getUserObject() instanceof SEDA_ArchiveObject) {
                setIcon(archiveObjectIcon);
            } else if (node.getUserObject() instanceof SEDA_Document) {
                setIcon(documentIcon);
            }

            return this;
        }
    }

    /**
     * Support du drag de l'arbre.
     */
    class TreeDragSource implements DragSourceListener, DragGestureListener {
        /**
         * Source de Drag.
         */
        DragSource source;

        /**
         * Keeps the gesture recognizer created for the source tree, which calls
         * dragGestureRecognized.
         */
        DragGestureRecognizer recognizer;

        TransferableTreeNode transferable;

        /**
         * The dragged node, kept until dragDropEnd so the original can be removed once the copy is
         * dropped.
         */
        DefaultMutableTreeNode oldNode;

        JTree sourceTree;

        /**
         * Constructeur. Rend le JTree draggable.
         * @param tree JTree
         * @param actions int
         */
        public TreeDragSource(final JTree tree, final int actions) {
            sourceTree = tree;
            source = new DragSource();
            // The recognizer reports drag gestures on the tree to this object, for the actions
            // given by the caller.
            recognizer = source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
        }

        public void dragGestureRecognized(final DragGestureEvent dge) {
            // Trouve le noeud selectionne et l'objet qu'il represente.
            TreePath path = sourceTree.getSelectionPath();
            // Only a selected SEDA_ArchiveObject node can be dragged; any other gesture starts no
            // drag.
            if (path == null) {
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (!(node.getUserObject() instanceof SEDA_ArchiveObject)) {
                return;
            }
            oldNode = (DefaultMutableTreeNode) path.getLastPathComponent();
            transferable = new TransferableTreeNode(node);

            // demarre le drag
            source.startDrag(dge, DragSource.DefaultMoveDrop, transferable, this);
        }

        public void dragEnter(final DragSourceDragEvent dsde) { }
        public void dragExit(final DragSourceEvent dse) { }
        public void dragOver(final DragSourceDragEvent dsde) { }
        public void dropActionChanged(final DragSourceDragEvent dsde) { }

        /**
         * The drop inserts a copy, so removing the original here is what turns the copy into a
         * move. A failed or rejected drop leaves the tree as it was.
         */
        public void dragDropEnd(final DragSourceDropEvent dsde) {
            // supprime le noeud source, si drop a reussi
            if (dsde.getDropSuccess()) {
                ((DefaultTreeModel) sourceTree.getModel()).removeNodeFromParent(oldNode);
            }
        }
    }

    /**
     * Support de drop sur l'arbre.
     */
    class TreeDropTarget implements DropTargetListener {

        DropTarget target;

        JTree targetTree;

        public TreeDropTarget(final JTree tree) {
            targetTree = tree;
            // Creating the DropTarget registers this listener on the tree; the field keeps a
            // reference to it.
            target = new DropTarget(targetTree, this);
        }

        // Default for dragExit
        public void dragExit(final DropTargetEvent dte) { }
        public void dropActionChanged(final DropTargetDragEvent dtde) { }

        public void dragEnter(final DropTargetDragEvent dtde) {
            // Drops are accepted only over archive or archive-object nodes, and only as moves.
            // Over any other node the drag is rejected and the cursor shows it.
            Object o = getNodeForEvent(dtde);
            if ((o instanceof SEDA_ArchiveObject) || (o instanceof SEDA_Archive)) {
                dtde.acceptDrag(DnDConstants.ACTION_MOVE);
            } else {
                dtde.rejectDrag();
            }
        }

        public void dragOver(final DropTargetDragEvent dtde) {
            Object o = getNodeForEvent(dtde);
            if ((o instanceof SEDA_ArchiveObject) || (o instanceof SEDA_Archive)) {
                dtde.acceptDrag(DnDConstants.ACTION_MOVE);
            } else {
                dtde.rejectDrag();
            }
        }

        private Object getNodeForEvent(final DropTargetDragEvent dtde) {
            Point p = dtde.getLocation();
            DropTargetContext dtc = dtde.getDropTargetContext();
            JTree tree = (JTree) dtc.getComponent();
            // The closest path is used, so a pointer below the last row or beside a label still
            // targets the nearest row.
            TreePath path = tree.getClosestPathForLocation(p.x, p.y);
            return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        }

        public void drop(final DropTargetDropEvent dtde) {
            // Position et noeud cible du drop.
            Point p = dtde.getLocation();
            DropTargetContext dtc = dtde.getDropTargetContext();
            JTree tree = (JTree) dtc.getComponent();
            // The drop target's parent is found the same way as in dragOver, by the row closest to
            // the pointer.
            TreePath parentpath = tree.getClosestPathForLocation(p.x, p.y);
            DefaultMutableTreeNode parent =
                    (DefaultMutableTreeNode) parentpath.getLastPathComponent();

            try {
                Transferable tr = dtde.getTransferable();
                DataFlavor[] flavors = tr.getTransferDataFlavors();
                for (int i = 0; i < flavors.length; i++) {
                    // Only the JVM-local flavor, which is listed first when it exists, yields
                    // data, and that data is the transferable wrapper itself.
                    if (tr.isDataFlavorSupported(flavors[i])) {
                        dtde.acceptDrop(dtde.getDropAction());
                        TransferableTreeNode node = (TransferableTreeNode) tr
                                .getTransferData(flavors[i]);
                        DefaultMutableTreeNode newNode = node.getSourceNode();
                        // The copy shares user objects with the dragged nodes, so the SEDA objects
                        // themselves are moved, not duplicated.
                        newNode = deepClone(newNode);

                        // Ne permet pas de faire un drop par dessus un
                        // de ses enfants
                        if (node.getSourceNode().isNodeDescendant(parent)) {
                            dtde.dropComplete(false);
                            dtde.rejectDrop();
                            return;
                        }

                        ((DefaultTreeModel) tree.getModel())
                                .insertNodeInto(newNode, parent, parent.getChildCount());
                        // The copy is appended as the last child. Its shared SEDA object is then
                        // told its new parent, which moves the element on the SEDA side as well.
                        SEDA seda = (SEDA) parent.getUserObject();
                        ((SEDA) newNode.getUserObject()).moveArchiveObject(seda);
                        dtde.dropComplete(true);

                        return;
                    }
                }

                // No flavor was supported, so the drop is refused. Errors reached in the catch
                // below are also answered with a rejection.
                dtde.rejectDrop();
            } catch (Exception e) {
                e.printStackTrace();
                dtde.rejectDrop();
            }
        }

    }

    /**
     * Cette classe encapsule le transfert. Elle est utilisee a la fois pour les drags et
     * les drops.
     */
    class TransferableTreeNode implements Transferable {
        /**
         * Eventuelle dataflavor.
         */
        private DataFlavor dataFlavor;

        /**
         * Liste de ce qui est possible.
         */
        private DataFlavor[] supportedDataFlavors;

        /**
         * L'objet DMTN a deplacer.
         */
        private DefaultMutableTreeNode sourceNode;

        /**
         * Constructeur pour un TransferableTreeNode.
         * @param d le nœud en question
         */
        public TransferableTreeNode(final DefaultMutableTreeNode d) {
            // The wrapper carries only the tree node; the data flavors are built lazily on first
            // use.
            this.setSourceNode(d);
        }

        // Ne supporte que ceux-la
        public DataFlavor getJavaJVMLocalObjectFlavor() {
            // The flavor is created once and cached. If creation fails, it stays null and only the
            // string flavor is offered.
            if (dataFlavor == null) {
                try {
                    dataFlavor = new DataFlavor("application/x-java-jvm-local-objectref");
                } catch (ClassNotFoundException e) {
                    System.err.println("Cannot create JVM Local Object Flavor "
                            + e.getMessage());
                }
            }

            return dataFlavor;
        }

        private DataFlavor[] getSupportedDataFlavors() {
            // si je sais pas supporter, je ne compte pas
            if (supportedDataFlavors == null) {
                // The list is built on the first call and cached. The JVM-local flavor comes first
                // when it could be created.
                DataFlavor jvmFlavor = getJavaJVMLocalObjectFlavor();
                if (jvmFlavor == null) {
                    supportedDataFlavors = new DataFlavor[] {DataFlavor.stringFlavor };
                } else {
                    supportedDataFlavors =
                            new DataFlavor[] {jvmFlavor, DataFlavor.stringFlavor };
                }
            }
            return supportedDataFlavors;
        }

        public boolean isDataFlavorSupported(final DataFlavor flavor) {
            DataFlavor[] flavors = getSupportedDataFlavors();
            // Membership is a linear scan using DataFlavor.equals over the cached list.
            for (int i = 0; i < flavors.length; i++) {
                if (flavor.equals(flavors[i])) {
                    return true;
                }
            }
            return false;
        }

        public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException,
            IOException {
            // Only the cached JVM-local flavor returns data, and the data is this wrapper itself,
            // so the drop side reads the node through getSourceNode. Any other flavor throws
            // UnsupportedFlavorException.
            if (flavor.equals(dataFlavor)) {
                return this;
            } else {
                throw new UnsupportedFlavorException(flavor);
            }
        }

        public DataFlavor[] getTransferDataFlavors() {
            return getSupportedDataFlavors();
        }

        /**
         * @return le sourceNode
         */
        public DefaultMutableTreeNode getSourceNode() {
            return sourceNode;
        }

        /**
         * @param srNode le sourceNode à définir
         */
        public void setSourceNode(final DefaultMutableTreeNode srNode) {
            this.sourceNode = srNode;
        }
    }

    private DefaultMutableTreeNode deepClone(DefaultMutableTreeNode root) {
        // clone gives a node with the same user object but no parent or children. The children are
        // then copied recursively and in order, so the result is a detached subtree of the same
        // shape that shares every user object. The recursion depth equals the subtree's depth.
        DefaultMutableTreeNode newRoot = (DefaultMutableTreeNode) root.clone();
        Enumeration children = root.children();
        while (children.hasMoreElements()) {
            newRoot.add(deepClone((DefaultMutableTreeNode) children.nextElement()));
        }
        return newRoot;
    }


}
