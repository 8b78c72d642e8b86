/*
 * Builds and runs the main Swing window for editing SEDA profiles: a toolbar and a menu bar whose
 * actions call the same private handlers, and a ProfilFrame on a desktop pane that shows the
 * profile through a ProfilController wrapping a ProfilModel. File actions (new, open, close, save,
 * save as, the two exports) first pass through askAgain or a file chooser and then call the model,
 * while current_file records which file later saves and default names use. The static LABELS and
 * SEDA_VERSION hold the localized labels and the SEDA version, and the preferences and options
 * listeners reset them. A keyboard focus listener tracks the last focused text field so the cut,
 * copy and paste buttons still act on it after a button takes the focus.
 */
package profil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import profil.options.OptionsChangedEvent;
import profil.options.OptionsController;
import profil.options.OptionsListener;
import profil.options.OptionsModel;
import profil.preferences.PreferencesChangedEvent;
import profil.preferences.PreferencesChangedLocaleEvent;
import profil.preferences.PreferencesController;
import profil.preferences.PreferencesListener;
import profil.preferences.PreferencesModel;
import profil.preferences.PreferencesResourceBundle;

/**
 * Application SWING de trace de profils SEDA
 * 
 */
public class Agape extends JFrame implements OptionsListener, PreferencesListener {
	/**
	 * Maps each menu key to a slash-separated list of item keys, where "menu" lists the top-level
	 * menus and "-" marks a separator; createMenubar and createMenu read it to build the menu bar.
	 */
	private Hashtable              listMenuItems;
	private ProfilModel            profilModel;
	private ProfilController       controlleur;
	private ProfilFrame            profil_frame;
	/**
	 * File the profile was last opened from or saved to; null for a new, closed or never-saved
	 * profile, which makes saveProject fall back to saveAsProject and getFileName return its
	 * default.
	 */
	private File                   current_file;
	/**
	 * Text component the cut, copy and paste actions work on, kept up to date by the focus
	 * listener set in the constructor; null when the focus is on something other than a text
	 * component or a toolbar button.
	 */
	private JTextComponent         current_textComponent;
	/**
	 * Text component saved when the permanent focus owner becomes null, so that it can be restored
	 * as the edit target when a toolbar button takes the focus next.
	 */
	private JTextComponent         prev_textComponent;
	private PreferencesController  prefController;
	private OptionsController      optionsController;
	
	/**
	 * Localized labels used by every title, tooltip and menu text; rebuilt by preferencesChanged
	 * when the locale changes and given the version tags of SEDA_VERSION each time.
	 */
	public static PreferencesResourceBundle LABELS;
	/**
	 * SEDA version read from the options controller at start-up and replaced by optionsChanged;
	 * each new value is loaded into LABELS as version tags.
	 */
	public static String SEDA_VERSION;
	
	public static void main (final String [] args) {
		// The window is created and shown on the event dispatch thread, where Swing components are
		// meant to be built and used.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new Agape().setVisible(true);
			}
		});
	}
	
	/**
	 * Constructeur initialisant les différents composants de la fenêtre principale
	 */
	public Agape() {
		// Preferences
		PreferencesModel pref = new PreferencesModel();
		prefController = new PreferencesController(pref);
		pref.addPreferencesListener(this);
		// LABELS has to exist before any widget is built, because every title, tooltip and menu
		// text below is looked up through it.
		LABELS = new PreferencesResourceBundle(prefController.getLocale());
		// Options
		OptionsModel opt = new OptionsModel();
		optionsController = new OptionsController(opt);
		opt.addOptionsListener(this);
		SEDA_VERSION = optionsController.getSedaVersion();
		// Version tags are loaded only after SEDA_VERSION has been read from the options, so the
		// labels match the configured version from the start.
		LABELS.loadVersionTags(SEDA_VERSION);
		profilModel = new ProfilModel();
		controlleur = new ProfilController(profilModel);
		// Tooltips stay visible for 20000 ms, that is 20 seconds; the setting is on the shared
		// manager, so it holds for every tooltip of the application.
		ToolTipManager.sharedInstance().setDismissDelay(20000) ;
		setLayout(new BorderLayout());
		// Closing the window goes through quit so unsaved changes can be saved first;
		// DO_NOTHING_ON_CLOSE keeps Swing from hiding the frame itself when the user cancels in
		// askAgain.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE) ;
		//////////////////////////
		// Inialisations diverses
		prev_textComponent    = null;
		current_textComponent = null;
		current_file          = null;
		
		//////////////////////////
		// les menus
		listMenuItems = new Hashtable();
		// Values are label keys translated when the menus are built, and their order gives the
		// order of menus and items; a key that createMenu does not recognise produces no item.
		listMenuItems.put("menu", "menu.file/menu.edit/menu.tools/menu.history/menu.pref/menu.help");
		listMenuItems.put("menu.file", "file.new/file.open/file.close/-/file.save/file.saveAs/-/file.quit");
		listMenuItems.put("menu.edit", "edit.cut/edit.copy/edit.paste");
		listMenuItems.put("menu.tools", "tools.profil_relaxng/tools.documentation");
		listMenuItems.put("menu.history", "history.prev/history.next");
		listMenuItems.put("menu.pref", "pref.display/options.display");
		listMenuItems.put("menu.help", "help.about");
		////////////////////////////////
		// Set frame layout manager
		setTitle(LABELS.getLocaliseString("appName"));
		setBackground(Color.white);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		////////////////////////////////////
		// -- BARRE D'OUTILS --
		final JToolBar toolBar = new JToolBar("Toolbar");
		// --  > Fichier
		final JButton newButton = new JButton(new ImageIcon(getClass().getResource("/resources/img/filenew.png")));
		newButton.setToolTipText(LABELS.getLocaliseString("file.new"));
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				newProject();
			}
		});
		final JButton openButton = new JButton(new ImageIcon(getClass().getResource("/resources/img/fileopen.png")));
		openButton.setToolTipText(LABELS.getLocaliseString("file.open"));
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				openProject();
			}
		});
		final JButton closeButton = new JButton(new ImageIcon(getClass().getResource("/resources/img/fileclose.png")));
		closeButton.setToolTipText(LABELS.getLocaliseString("file.close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				closeProject();
			}
		});
		final JButton saveButton = new JButton(new ImageIcon(getClass().getResource("/resources/img/filesave.png")));
		saveButton.setToolTipText(LABELS.getLocaliseString("file.save"));
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				saveProject();
			}
		});
		final JButton saveAsButton = new JButton(new ImageIcon(getClass().getResource("/resources/img/filesaveas.png")));
		saveAsButton.setToolTipText(LABELS.getLocaliseString("file.saveAs"));
		saveAsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				saveAsProject();
			}
		});
		toolBar.add(newButton);
		toolBar.add(openButton);
		toolBar.add(closeButton);
		toolBar.addSeparator();
		toolBar.add(saveButton);
		toolBar.add(saveAsButton);
		// --  Edition
		final JButton copyButton = new JButton(new ImageIcon(getClass().getResource("/resources/img/editcopy.png")));
		copyButton.setToolTipText(LABELS.getLocaliseString("edit.copy"));
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				// Clicking a toolbar button moves the focus to it, and the focus listener then
				// puts the saved field back into current_textComponent, so the copy reaches the
				// field the user was editing.
				if (current_textComponent != null) current_textComponent.copy();
			}});
		final JButton cutButton = new JButton(new ImageIcon(getClass().getResource("/resources/img/editcut.png")));
		cutButton.setToolTipText(LABELS.getLocaliseString("edit.cut"));
		cutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				if (current_textComponent != null) current_textComponent.cut();
			}});
		final JButton pasteButton = new JButton(new ImageIcon(getClass().getResource("/resources/img/editpaste.png")));
		pasteButton.setToolTipText(LABELS.getLocaliseString("edit.paste"));
		pasteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				if (current_textComponent != null) current_textComponent.paste();
			}});
		toolBar.addSeparator();
		toolBar.add(copyButton);
		toolBar.add(cutButton);
		toolBar.add(pasteButton);
		// -- history
		final JButton prevBtn  = new JButton(new ImageIcon(getClass().getResource("/resources/img/back.png")));
		prevBtn.setToolTipText(LABELS.getLocaliseString("history.prev"));
		prevBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				controlleur.prev();
			}});
		// The history buttons start disabled and are enabled only by a property change named
		// ProfilHistory.PREV or ProfilHistory.NEXT.
		prevBtn.setEnabled(false);
		final JButton nextBtn  = new JButton(new ImageIcon(getClass().getResource("/resources/img/forward.png")));
		nextBtn.setToolTipText(LABELS.getLocaliseString("history.next"));
		nextBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				controlleur.next();
			}});
		nextBtn.setEnabled(false);
		// One listener serves both buttons: the property name selects the button, and the new
		// value, expected to be a Boolean, becomes its enabled state.
		final PropertyChangeListener histListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals(ProfilHistory.PREV)) {
					Boolean newValue = (Boolean)(evt.getNewValue());
					prevBtn.setEnabled(newValue.booleanValue());
			    } else if (evt.getPropertyName().equals(ProfilHistory.NEXT)) {
			    	Boolean newValue = (Boolean)(evt.getNewValue());
			    	nextBtn.setEnabled(newValue.booleanValue());
			    }
			}};
		// The listener is attached to the buttons and to the controller's history, so events with
		// those names from either source update the buttons.
		prevBtn.addPropertyChangeListener(histListener);
		nextBtn.addPropertyChangeListener(histListener);
		controlleur.addHistoryListener(histListener);
		toolBar.addSeparator();
		toolBar.add(prevBtn);
		toolBar.add(nextBtn);
		// -- Tools
		final JButton htmlDoc  = new JButton(new ImageIcon(getClass().getResource("/resources/img/html.png")));
		htmlDoc.setToolTipText(LABELS.getLocaliseString("tools.documentation"));
		htmlDoc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				exportDocumentation();
			}});
		final JButton xmlSchema  = new JButton(new ImageIcon(getClass().getResource("/resources/img/run.png")));
		xmlSchema.setToolTipText(LABELS.getLocaliseString("tools.profil_relaxng"));
		xmlSchema.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				exportProfil();
			}});
		toolBar.addSeparator();
		toolBar.add(htmlDoc);
		toolBar.add(xmlSchema);
		// Toolbar at the top of the content pane and desktop pane in the centre, which takes all
		// the remaining space.
		contentPane.add(toolBar, BorderLayout.PAGE_START);

		////////////////////////////////////
		JMenuBar menuBar = createMenubar(listMenuItems);
		JDesktopPane desktop = new JDesktopPane();
		setJMenuBar(menuBar);
		contentPane.add(desktop, BorderLayout.CENTER);
		// The frame is sized to the whole screen.
		setSize(new Dimension(Toolkit.getDefaultToolkit().getScreenSize()));
		
		////////////////////////////////////
		profil_frame = new ProfilFrame(controlleur);
		desktop.add(profil_frame);
		try {
			profil_frame.setVisible(true);
			profil_frame.setSelected(true);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		
		///////////////////////////////////
        // sert à récupérer le composant qui à perdu le focus pour connaitre le champ "à cut, copy et paste"
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(new PropertyChangeListener() {
        	public void propertyChange(PropertyChangeEvent e) {
        		// Only the permanent focus owner is tracked; temporary focus changes, such as
        		// those made by opening a menu, do not change the edit target.
        		if ("permanentFocusOwner".equals(e.getPropertyName())) {
        			// Le composant courant vient de perdre le focus. On le sauvegarde, et on le
        			// restaure si l'élément qui récupère le focus est un bouton de la barre d'outils.
        			if (e.getNewValue() == null){
        				// Trace: the focus leaves field A, the new owner is null, so prev becomes
        				// A and the else branch below sets current to null; a toolbar button then
        				// gets the focus and current goes back to A.
        				prev_textComponent = current_textComponent;
        			} 
        			if (e.getNewValue() instanceof JButton){
        				// Only a button inside a JToolBar restores the saved field; any other
        				// button, such as one in a dialog, clears the edit target.
        				if (((JButton) e.getNewValue()).getParent() instanceof javax.swing.JToolBar) {
        					current_textComponent = prev_textComponent;
        				} else {
        					current_textComponent = null;
        				}
        			} else if (e.getNewValue() instanceof JTextComponent){
        				// A newly focused text component becomes the target of cut, copy and
        				// paste.
        				current_textComponent = (JTextComponent) e.getNewValue();
        			} else {
        				current_textComponent = null;
        			}
        		}
        	}
        });
	}
	
	private void quit() {
		// The application ends with exit status 0 only when askAgain allows it; otherwise the
		// window stays open with the profile unchanged.
		if ( askAgain() ) {
			dispose() ;
			System.exit(0) ;
		}
	}
	
	/**
	 * Cree la barre de menu
	 * 
	 * @param menuItems
	 *            object Hashtable decrivant les noms des menus et items SANS
	 *            INTERNATIONALISATION
	 */
	private JMenuBar createMenubar(final Hashtable menuItems) {
		final JMenuBar menuBar = new JMenuBar();
		// The table must contain a "menu" entry and one entry per top-level menu it names, or the
		// StringTokenizer is given null and throws NullPointerException.
		String menu = (String) menuItems.get("menu");
		final StringTokenizer tokenizer = new StringTokenizer(menu, "/");
		while (tokenizer.hasMoreTokens()) {
			final JMenu jmenu = createMenu(tokenizer.nextToken(), menuItems);
			if (jmenu != null) {
				menuBar.add(jmenu);
			}
		}
		return menuBar;
	}

	private JMenuItem createMenuItem(final String nom) {
		// The label is translated once, when the item is created, using the LABELS in place at
		// that moment.
		return (new JMenuItem( LABELS.getLocaliseString(nom) ));
	}
	
	private JMenuItem createMenuItem(final String nom, Icon icone) {
		JMenuItem mi = createMenuItem(nom);
		mi.setIcon(icone);
		return (mi);
	}
	
	/**
	 * Builds one menu from its slash-separated item keys. Each recognised key gets its icon, its
	 * action and sometimes a Ctrl accelerator, and unknown keys are skipped without error. For
	 * example, "menu.edit" gives cut, copy and paste, bound to Ctrl+X, Ctrl+C and Ctrl+V.
	 */
	private JMenu createMenu(final String nom, final Hashtable menusItems) {
		final JMenu menu = new JMenu(LABELS.getLocaliseString(nom));
		final String item = (String) menusItems.get(nom);
		final StringTokenizer tokenizer = new StringTokenizer(item, "/");
		while (tokenizer.hasMoreTokens()) {
			final String item_courant = tokenizer.nextToken();
			// A "-" token gives a separator instead of an item, as in the file menu between close
			// and save.
			if (item_courant.equals("-")) {
				menu.addSeparator();
			}
			// UN FICHIER
			else if (item_courant.equals("file.open")) {
				final JMenuItem fopen_mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/fileopen.png")));
				fopen_mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
				fopen_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						openProject();
				}});
				menu.add(fopen_mi);
			} else if (item_courant.equals("file.close")) {
				JMenuItem faskclose_mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/fileclose.png")));
				faskclose_mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
				faskclose_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						closeProject();
				}});
				menu.add(faskclose_mi);
			} else if (item_courant.equals("file.new")) {
				JMenuItem fnew_mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/filenew.png")));
				fnew_mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
				fnew_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						newProject();
				}});
				menu.add(fnew_mi);
			} else if (item_courant.equals("file.save")) {
				JMenuItem save_mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/filesave.png")));
				save_mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
				save_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						saveProject();
				}});
				menu.add(save_mi);
			} else if (item_courant.equals("file.saveAs")) {
				JMenuItem saveas_mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/filesaveas.png")));
				saveas_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						saveAsProject();
				}});
				menu.add(saveas_mi);
			} else if (item_courant.equals("file.quit")) {
				JMenuItem quit_mi = createMenuItem(item_courant);
				quit_mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
				quit_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						quit();
				}});
				menu.add(quit_mi);
			// UN EDIT
			} else if (item_courant.equals("edit.cut")) {
				JMenuItem cut_mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/editcut.png")));
				cut_mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
				cut_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The menu item works on the same focus-tracked field as the toolbar
						// buttons and does nothing when no text field is tracked.
						if (current_textComponent != null){
							current_textComponent.cut();
						}
				}});
				menu.add(cut_mi);
			} else if (item_courant.equals("edit.copy")) {
				JMenuItem copy_mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/editcopy.png")));
				copy_mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
				copy_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (current_textComponent != null){
							current_textComponent.copy();
						}
				}});
				menu.add(copy_mi);
			} else if (item_courant.equals("edit.paste")) {
				JMenuItem paste_mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/editpaste.png")));
				paste_mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
				paste_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (current_textComponent != null){
							current_textComponent.paste();
						}
				}});
				menu.add(paste_mi);
			// DES TOOLS
			} else if (item_courant.equals("tools.documentation")) {
				JMenuItem doc_mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/html.png")));
				doc_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						exportDocumentation();
				}});
				menu.add(doc_mi);
			} else if (item_courant.equals("tools.profil_relaxng")) {
				JMenuItem rng_mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/run.png")));
				rng_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						exportProfil();
				}});
				menu.add(rng_mi);
			// HISTORY
			} else if (item_courant.equals("history.prev")) {
				final JMenuItem mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/back.png")));
				mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						controlleur.prev();
				}});
				// Each history item has its own listener that reacts only to its own property
				// name, PREV here, so the previous and next items are enabled separately.
				PropertyChangeListener ialisteur = new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if (evt.getPropertyName().equals(ProfilHistory.PREV)) {
				        	Boolean newValue = (Boolean)(evt.getNewValue());
				        	mi.setEnabled(newValue.booleanValue());
					    }
					}};
				mi.addPropertyChangeListener(ialisteur);
				controlleur.addHistoryListener(ialisteur);
				// Disabled until the history reports that a previous step exists.
				mi.setEnabled(false);
				menu.add(mi);
			} else if (item_courant.equals("history.next")) {
				final JMenuItem mi = createMenuItem(item_courant, new ImageIcon(getClass().getResource("/resources/img/forward.png")));
				mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						controlleur.next();
				}});
				PropertyChangeListener ialisteur = new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if (evt.getPropertyName().equals(ProfilHistory.NEXT)) {
				        	Boolean newValue = (Boolean)(evt.getNewValue());
				        	mi.setEnabled(newValue.booleanValue());
					    }
					}};
				mi.addPropertyChangeListener(ialisteur);
				controlleur.addHistoryListener(ialisteur);
				// Like the previous item, this one stays disabled until the history fires NEXT
				// with a true value.
				mi.setEnabled(false);
				menu.add(mi);
			// HELP
			} else if (item_courant.equals("help.about")) {
				JMenuItem about_mi = createMenuItem(item_courant);
				about_mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						about();
				}});
				menu.add(about_mi);
			} else if (item_courant.equals("pref.display")) {
				JMenuItem display_options = createMenuItem(item_courant);
				display_options.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						displayPreferences();
				}});
				menu.add(display_options);
			} else if (item_courant.equals("options.display")) {
				JMenuItem display_options = createMenuItem(item_courant);
				display_options.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						displayOptions();
				}});
				menu.add(display_options);
			}
			
		}

		return menu;
	}
	
	/**
	 * Supplies the base name for the default file in saveAsProject, exportDocumentation and
	 * exportProfil, which add ".xml", "_doc.htm" or "_schema.rng"; for example, current file
	 * "a.xml" gives "a_doc.htm".
	 */
	private String getFileName() {
		if (current_file != null){
			// Drops the extension: "profil.v2.xml" gives "profil.v2". A name
			// without a dot is returned unchanged. With no file, "sans_titre" is used.
			return(current_file.getName().replaceFirst("\\.[^.]*$",""));
		}
		return("sans_titre");
	}
	
	/**
	 * Returns true when there are no changes. When there are changes: YES saves and returns true
	 * only if the profile was saved, NO returns true without saving, and Cancel or closing the
	 * dialog returns false.
	 */
	private boolean askAgain(){
		boolean retour = true;
		if (controlleur.isModif()){
			// With a null parent the dialog is not tied to the main frame; the three buttons give
			// YES, NO or CANCEL, and closing the dialog gives CLOSED_OPTION.
			int answer = JOptionPane.showConfirmDialog(null ,
					LABELS.getLocaliseString("message.fic.modified"),
					LABELS.getLocaliseString("appName"), JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.YES_OPTION) {
				saveProject();
				// saveFile clears the flag, so a cancelled or failed save keeps the profile.
				retour = !controlleur.isModif();
			} else if ((answer == JOptionPane.CANCEL_OPTION) || (answer == JOptionPane.CLOSED_OPTION)){
				retour = false;
			}
		}
		return(retour);
	}

	/** Crée un nouveau profil
	* avec boite de dialogue préalable  */
	private void newProject() {
		if (askAgain()) {
			try {
				// The history is cleared before a new profile is created, so the back and forward
				// actions cannot return to the previous profile.
				controlleur.clearHistory();
				profilModel.newProfil();
				profil_frame.setTitle(LABELS.getLocaliseString("unnamed.document"));
				// With no file, the next save goes to saveAsProject and the default name becomes
				// "sans_titre".
				current_file = null;
			} catch (Exception e) {
				e.printStackTrace() ;
				JOptionPane.showMessageDialog(null ,
						e.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
			}
		}	
	}
	
	/** Ferme le profil courant
	* avec boite de dialogue préalable  */
	private void closeProject() {
		if (askAgain()) {
			try {
				// The profile is emptied first and the controller state cleared last; current_file
				// is reset so that a later save asks for a name.
				profilModel.emptyProfil();
				profil_frame.setTitle(LABELS.getLocaliseString("")); ;
				current_file = null;
				controlleur.clearAll();
			} catch (Exception e) {
				e.printStackTrace() ;
				JOptionPane.showMessageDialog(null , e.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	private void openProject() {
		if (askAgain() ) {
			// The chooser opens in the working directory and, through the filter, shows
			// directories and files with an "xml" extension in any letter case.
			JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
			myFileFilter filtr = new myFileFilter();
			filtr.addExtension("xml");
			filtr.setDescription("XML Files");
			chooser.setFileFilter(filtr);
			chooser.setDialogTitle("Open XML file");
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				File f = chooser.getSelectedFile() ;
				try {
					// The history is cleared before the file is read, so a failed open leaves the
					// history empty while current_file and the title keep their old values.
					controlleur.clearHistory();
					String targetNamespace = profilModel.getTargetNamespace(f);
					// la version SEDA est déduite du targetNamespace
					optionsController.setSedaVersionFromNS(targetNamespace);
					profilModel.openFile(f);
					profil_frame.setTitle(f.getName());
					current_file = f;
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null , e.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
				}
			}

		}
	}
	
	private void saveAsProject() {
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		try {
			// The suggested file is the base name plus ".xml", resolved against the working
			// directory; if getCanonicalPath throws IOException, the chooser opens without a
			// suggested file.
			chooser.setSelectedFile(new File(new File(getFileName() + ".xml").getCanonicalPath()));
		} catch (IOException e) {
			//----faut rien faire
		}
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile() ;
			int answer = JOptionPane.YES_OPTION;
			// Overwriting an existing file needs an explicit YES; a new file keeps the default YES
			// and is written without asking.
			if (f.exists()) {
				answer = JOptionPane.showConfirmDialog(null ,
						LABELS.getLocaliseString("message.fic.exists"),
						LABELS.getLocaliseString("appName"), JOptionPane.YES_NO_OPTION);
			}
			if (answer == JOptionPane.YES_OPTION) {
				try {
					profilModel.saveFile(f);
					profil_frame.setTitle(f.getName());
					// current_file and the title change only after saveFile returns, so a failed
					// save leaves later saves pointed at the previous file.
					current_file = f;
				} catch (Exception e) {
					e.printStackTrace() ;
					JOptionPane.showMessageDialog(null , e.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
				}
			}

		}	
	}
	
	private void saveProject() {
		if (current_file != null){
			try {
				profilModel.saveFile(current_file);
				profil_frame.setTitle(current_file.getName());
			} catch (Exception e) {
				e.printStackTrace() ;
				JOptionPane.showMessageDialog(null , e.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// With no current file, saving asks for a name; if the user cancels, nothing is
			// written, and askAgain relies on the modified flag staying set.
			saveAsProject();
		}
	}
	
	private void exportDocumentation() {
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		try {
			// Default name is the base name plus "_doc.htm"; unlike save as, the export changes
			// neither current_file nor the frame title.
			chooser.setSelectedFile(new File(new File(getFileName() + "_doc.htm").getCanonicalPath()));
		} catch (IOException e) {
			//----faut rien faire
		}
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile() ;
			int answer = JOptionPane.YES_OPTION;
			if (f.exists()) {
				answer = JOptionPane.showConfirmDialog(null ,
						LABELS.getLocaliseString("message.fic.exists"),
						LABELS.getLocaliseString("appName"), JOptionPane.YES_NO_OPTION);
			}
			if (answer == JOptionPane.YES_OPTION) {
				try {
					profilModel.exportDocumentation(f);
				} catch (Exception e) {
					e.printStackTrace() ;
					JOptionPane.showMessageDialog(null , e.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
				}
			}

		}
	}
	private void exportProfil() {
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		try {
			// Default name is the base name plus "_schema.rng"; the export follows the same
			// confirm-then-write steps as the documentation export.
			chooser.setSelectedFile(new File(new File(getFileName() + "_schema.rng").getCanonicalPath()));
		} catch (IOException e) {
			//----faut rien faire
		}
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File f = chooser.getSelectedFile() ;
			int answer = JOptionPane.YES_OPTION;
			if (f.exists()) {
				answer = JOptionPane.showConfirmDialog(null ,
						LABELS.getLocaliseString("message.fic.exists"),
						LABELS.getLocaliseString("appName"), JOptionPane.YES_NO_OPTION);
			}
			if (answer == JOptionPane.YES_OPTION) {
				try {
					profilModel.exportProfil(f);
				} catch (Exception e) {
					e.printStackTrace() ;
					JOptionPane.showMessageDialog(null , e.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
				}
			}

		}

	}
	
	public void about() {
		StringBuffer copying = new StringBuffer() ;
		// The licence text is read from the classpath line by line, with "\n" added after each
		// line; on an IOException the trace is printed and whatever was read is shown.
		BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/resources/COPYING.txt"))) ;
	    try {
			String line = null;
			while ((line = in.readLine()) != null) {
				copying.append(line).append("\n") ;
			}
			in.close() ;
		} catch (IOException e) {
			e.printStackTrace();
		}
		JPanel aPanel = new JPanel(new BorderLayout()) ;
		// Application name and version come from LABELS, so they follow the current locale.
		String s = "<html>" +
				"<p>Copyright (c) 2010 Atelier Nordvent / Bureau Exemple</p>" + 
				"<p></p>" +
				"<p>Contributeurs: <br><i>Alice Martin, Bruno Petit, Claire Roux, Denis Lemoine</i></p>" +
				"<p></p>" +
				"<p>"+ LABELS.getLocaliseString("appName") + "</p>" +
				"<p>version: " + LABELS.getLocaliseString("appVersion") + "</p>" +
				"<p>Site web: <a href='http://profiles.example/'>http://profiles.example/</a></p>" +
				"</html>" ;
		aPanel.add(new JLabel(s), BorderLayout.NORTH) ;
		JTextArea area = new JTextArea(copying.toString()) ;
		JScrollPane sPane = new JScrollPane(area) ;
		aPanel.add(sPane, BorderLayout.CENTER) ;
		// The panel asks for 550 by 500 pixels so the licence text area is large enough to read.
		aPanel.setPreferredSize(new Dimension(550,500)) ;
		
		// DEFAULT_OPTION with PLAIN_MESSAGE gives a single OK button with no icon; the returned
		// value is ignored.
		JOptionPane.showConfirmDialog(this, aPanel, LABELS.getLocaliseString("label.about"),
				JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);
	}
	
	private void displayPreferences() {
		// Locale changes made in the preferences dialog come back to this window through
		// preferencesChanged.
		prefController.displayPreferences();
	}
	
	private void displayOptions() {
		// The message is shown when the profile is modified or came from a file. The options
		// dialog is then read-only.
		boolean ouvert = (controlleur.isModif() ) || (current_file != null );
		if ( ouvert ) {
			//--- Un projet est ouvert ou créé :
			//    changer de version induirait une incohérence avec l'interface.
			JOptionPane.showMessageDialog(null ,
					LABELS.getLocaliseString("message.options.seda.change.unable"),
					"Erreur", JOptionPane.ERROR_MESSAGE);	
		}
		// Whether a profile is in use is passed to the options controller, which opens the dialog
		// in either state.
		optionsController.displayOptions(ouvert);
	}
	
	/**
	 * Returns the lowercased text after the last dot, or null when there is no dot, the dot is
	 * first or the dot is last. For example, "Profil.XML" gives "xml", while ".profile" and "a."
	 * give null.
	 */
	public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }
	
	
	/**
	 * Chooser filter that accepts every directory, so the user can move through folders, and files
	 * whose lowercased extension was added; extensions should be added in lowercase to match.
	 */
	private class myFileFilter extends FileFilter {
		private String description = "All Files" ;

		private ArrayList extensions = new ArrayList();
		
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			String extension = getExtension(f);
			if (extension != null) {
				// getExtension lowercases the name's extension, so "Data.XML" matches the "xml"
				// added in openProject.
				if (extensions.contains(extension)) {
					return true;
				} else {
					return false;
				}
			}
			return false;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String d) {
			description = d;
		}

		public void addExtension(String ext) {
			extensions.add(ext);
		}
	}
	
	public void preferencesChanged(PreferencesChangedEvent pce) {
		// Only locale changes are handled; other preference events leave the labels as they are.
		if ( pce instanceof PreferencesChangedLocaleEvent) {
			PreferencesChangedLocaleEvent pcle = (PreferencesChangedLocaleEvent) pce;
			LABELS = new PreferencesResourceBundle(pcle.getLocale());
			// The new bundle starts without version tags, so they are loaded again for the current
			// SEDA version before the views are refreshed.
			LABELS.loadVersionTags(SEDA_VERSION);
			controlleur.updateViews();
		}
	}
	
	public void optionsChanged(OptionsChangedEvent oce){
		// The version tags are loaded into the existing bundle; unlike preferencesChanged, this
		// method does not ask the controller to refresh the views.
		SEDA_VERSION = oce.getSedaVersion();
		LABELS.loadVersionTags(SEDA_VERSION);
	}
}
