/*
 * Lays out one bordered row per element of a SEDA model in a single column and rebuilds every row
 * on each SEDAChangedEvent. sedaChanged stores the event's model, resets enclosing scroll panes
 * when that model differs from the last one, then calls getIHM for each element with a position
 * that counts activated elements only. getIHM builds a row whose controls change the element and
 * then call reload. reload fires a tree change for tree elements or a plain change otherwise, and
 * the resulting event rebuilds the view. A right-click on the panel opens a dialog showing the
 * model's code.
 */
package profil.questionnaire;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import profil.Agape;
import profil.seda.SEDA;
import profil.seda.SEDAChangedEvent;
import profil.seda.SEDAEvent;
import profil.seda.SEDAListener;
import profil.seda.SEDASelectedEvent;
import profil.seda.SEDA_Element;

public class QuestionnaireView extends JPanel implements SEDAListener {

	/**
	 * Alias for this view, used inside anonymous listeners where this means the listener.
	 */
	private JPanel self;
	/**
	 * Model from the latest change event; null until the first one arrives.
	 */
	private SEDA seda = null;
	
	public QuestionnaireView(final QuestionnaireController controller) {
		// One column with any number of rows, all of equal height.
		super(new GridLayout(0,1));
		self = this;
		
		
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger()) {
					JPopupMenu pop = new JPopupMenu();
					JMenuItem code = new JMenuItem("code");
			        code.setEnabled(seda != null);
			        code.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							// Uses the model from the last change event; with none the item is disabled.
							CodeView code = new CodeView(seda.getCode());
							JOptionPane.showConfirmDialog(self, code, Agape.LABELS.getLocaliseString("code"), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);
						}
					});
			        pop.add(code);
					pop.show(self, e.getX(), e.getY());
				}
			}
		});
	}

	/**
	 * Builds the row for seda_element; local_seda is the model that receives the events fired by
	 * the row's controls, and position is passed on to reload. Exceptions propagate to
	 * sedaChanged, which skips the row.
	 */
	public Component getIHM(final SEDA local_seda, final SEDA_Element seda_element, final int position) throws Exception{
		JPanel element = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// An empty localised string means no tooltip; the HTML div wraps long text at 200px.
		String comment = Agape.LABELS.getLocaliseVersionString("meta_"+seda_element.getName());
		//htlm renderer
		if (!comment.equals("")) element.setToolTipText("<html><div width='200px'>" + comment + "</div></html>");
		String occurs = "";
		
		String name = Agape.LABELS.getLocaliseVersionString(seda_element.toString());
		//rewrite the name if the element is a contains, to get the user friendly type
		if (seda_element.toString().equals("Contains")) name = Agape.LABELS.getLocaliseVersionString("sedatype_"+seda_element.getType());
		
		// Active elements show their profile range in the title; inactive rows are darkened and
		// show no range.
		if (seda_element.getActivate()) {
			// nombre d'occurences du profil
			occurs +=" [" +seda_element.getProfileMinOccursString() + "-" +seda_element.getProfileMaxOccursString() + "]";
		}
		else {
			element.setBackground(element.getBackground().darker());
		}
		
		Border linBord = new LineBorder(Color.gray,1, true);
		// For example a range of "[0-unbounded]" is shown as "[0-n]".
		TitledBorder titre = new TitledBorder(linBord,name+occurs.replaceAll("unbounded","n"));
		element.setBorder(titre);
		
		// The four sub-panels copy the row background so darkened inactive rows stay uniform;
		// button and field are grouped on the west, unique holds the move-up button on the east.
		final JPanel button = new JPanel();
		button.setBackground(element.getBackground());
		final JPanel unique = new JPanel();
		unique.setBackground(element.getBackground());
		final JPanel attribute = new JPanel();
		attribute.setBackground(element.getBackground());
		final JPanel field = new JPanel();
		field.setBackground(element.getBackground());
		
		
		//CHECKBOX "power"
		if (seda_element.isDiminuable() || seda_element.getSchemaMinOccursString().equals("0")) {
			CheckBox_Power power = new CheckBox_Power(seda_element.getActivate());
			power.setBackground(element.getBackground());
			power.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(((CheckBox_Power)(e.getSource())).getValue().equals("true"))
					{
						seda_element.setActivate(true);
						seda_element.createElement(local_seda, position);
						// 1 : ajout
						reload(local_seda, seda_element, position,1);
					}
					else
					{
						seda_element.setActivate(false);
						seda_element.removeElement();
						// 2 : suppression
						reload(local_seda, seda_element, position,2);
					}
				}
			});
			button.add(power);
		}
		
		//IHM du composant
		JComponent c = IHMView.getGoodIHM(seda_element);
		
		c.setBackground(element.getBackground());
		// Inactive elements get no editor at all.
		if (seda_element.getActivate()) {
			//Si c'est un complex qui existe encore
			if((c instanceof IHM_DefaultType) && !seda_element.isNotEditable())
			{
				JButton edit = new JButton(new ImageIcon(getClass().getResource("/resources/img/edit.png")));
				edit.setPreferredSize(new Dimension(16,16));
				edit.setToolTipText(Agape.LABELS.getLocaliseString("label.goto"));
				edit.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						seda.fireSEDAEvent(new SEDASelectedEvent(this,seda_element));
					}
				});
				field.add(edit);
			}
			else
			{
				field.add(c);
			}
		}
			

		//BOUTON "commentaire"
		if (seda_element.getActivate()){ 
			// The edited text is stored back on the element, but no event is fired, so the row is
			// not rebuilt.
			final Button_Comment comment2 = new Button_Comment(seda_element.getDocumentation());
			comment2.setBackground(element.getBackground());
			comment2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					seda_element.setDocumentation(comment2.editComment());
				}
			});
			button.add(comment2);
		}
		
		//BOUTONS "attributs"
		if (seda_element.getActivate() && !seda_element.isTreeElement() && seda_element.hasAttribute()) {
			final Button_Attributes attr = new Button_Attributes(seda_element);
			attr.setBackground(element.getBackground());
			attr.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					attr.editAttributes();
					reload(local_seda, seda_element);
				}
			});
			button.add(attr);
		}
		
		// Handled entirely by the button's edit(); the model is not changed here and no event is
		// fired.
		if(seda_element.getActivate() && seda_element.isNotEditable())
		{
			final Button_NotEditable complex = new Button_NotEditable();
			complex.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					complex.edit();
				}
			});
			button.add(complex);
		}
		
		
		// Shown even on inactive rows. The copy is reported one place lower: from position 3,
		// reload gets 4 and a tree element fires its change with 5 and code 1.
		if (seda_element.isAugmentable()) {
			JButton duplicate = new JButton( new ImageIcon(getClass().getResource("/resources/img/duplicate.png"))); 
			duplicate.setPreferredSize(new Dimension(16,16));
			duplicate.setToolTipText(Agape.LABELS.getLocaliseString("label.dupliquer"));
			duplicate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					seda_element.duplicElement();
					reload(local_seda, seda_element, position+1, 1);
				}
			});
			button.add(duplicate);
		}

		// For repeatable elements: a required checkbox when the schema minimum is 0, plus a unique
		// checkbox. Each unchecked box restores the schema bound, so a [0-unbounded] element with
		// both checked shows "[1-1]".
		if (seda_element.getActivate() && seda_element.getSchemaMaxOccursString().equals("unbounded")) {
			if (seda_element.getSchemaMinOccursString().equals("0")) { //Checkbox "required"
				// Starts checked when the profile minimum is anything other than "0".
				CheckBox_Required check = new CheckBox_Required(!seda_element.getProfileMinOccursString().equals("0"));
				check.setBackground(element.getBackground());
				check.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (((CheckBox_Required)(e.getSource())).getValue().equals("true")) {
							seda_element.setProfileMinOccursString("1");
							reload(local_seda, seda_element);
						}
						else {
							seda_element.setProfileMinOccursString(seda_element.getSchemaMinOccursString());
							reload(local_seda, seda_element);
						}
					}
				});
				button.add(check);
			}
		
			// Starts checked when the profile maximum is no longer "unbounded".
			CheckBox_Unique check = new CheckBox_Unique(!seda_element.getProfileMaxOccursString().equals("unbounded"));
			check.setBackground(element.getBackground());
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (((CheckBox_Unique)(e.getSource())).getValue().equals("true")) {
						seda_element.setProfileMaxOccursString("1");
						reload(local_seda, seda_element);
					}
					else {
						seda_element.setProfileMaxOccursString(seda_element.getSchemaMaxOccursString());
						reload(local_seda, seda_element);
					}
				}
			});
			button.add(check);
		}else if(seda_element.getActivate() && seda_element.getSchemaMinOccursString().equals("0") && seda_element.getSchemaMaxOccursString().equals("1"))//CHECKBOX "required"
		{
			CheckBox_Required check = new CheckBox_Required(!seda_element.getProfileMinOccursString().equals("0"));
			check.setBackground(element.getBackground());
			check.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (((CheckBox_Required)(e.getSource())).getValue().equals("true")) {
						seda_element.setProfileMinOccursString("1");
						reload(local_seda, seda_element);
					}
					else {
						seda_element.setProfileMinOccursString("0");
						reload(local_seda, seda_element);
					}
				}
			});
			button.add(check);
		}
		
		//La derniere case 
		if (seda_element.isDeplacable()) {
			JButton depl = new JButton(new ImageIcon(getClass().getResource("/resources/img/undo.png"))); 
			depl.setPreferredSize(new Dimension(35,35));
			depl.setToolTipText(Agape.LABELS.getLocaliseString("label.moveup"));
			depl.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					seda_element.moveUpElement();
					// 3 : déplacement vers le haut
					reload(local_seda, seda_element, position,3);
				}
			});
			unique.add(depl);
		}

		
		// Replaces the FlowLayout given at creation before the sub-panels are added.
		element.setLayout(new BorderLayout());
		attribute.add(button);
		attribute.add(field);
		element.add(attribute, BorderLayout.WEST);
		element.add(unique, BorderLayout.EAST);

		Dimension dim = element.getPreferredSize();
		// Fixes the width at 700 and keeps the computed height.
		dim.setSize(1400.0/2, dim.getHeight());
		element.setPreferredSize(dim);
		return element;
	}
	/**
	 * Tree elements get a tree-change event carrying position+1 and the action code (1 add, 2
	 * remove, 3 move up); all others get a plain change, and position and type are ignored.
	 */
	private void reload(SEDA local_seda, SEDA_Element seda_element,int position, int type)
	{
		if(seda_element.isTreeElement())
		{
			local_seda.fireSEDATreeChanged(seda_element,position+1,type);
		}
		else{
			local_seda.fireSEDAChanged();
		}
	}
	/**
	 * Always a plain change event, whatever the element.
	 */
	private void reload(SEDA local_seda, SEDA_Element seda_element)
	{
		local_seda.fireSEDAChanged();
	}

	/**
	 * Only change events rebuild the view; other SEDA events are ignored here.
	 */
	public void sedaChanged(SEDAEvent evt) {
		if (evt instanceof SEDAChangedEvent) {
			// Scroll positions are kept while the same model is edited; for a different model
			// every enclosing scroll pane is reset.
			if(evt.getSEDAElement()!=seda)
			{
				Container c = this;
				// Walks every ancestor, so nested scroll panes are all scrolled to the top-left.
				while ((c.getParent())!=null) {
					c = c.getParent();
					if (c instanceof JScrollPane) {
						JScrollPane scroll = (JScrollPane)c;
						JScrollBar scroll_bar = scroll.getHorizontalScrollBar();
						scroll_bar.setValue(scroll_bar.getMinimum());
						scroll_bar = scroll.getVerticalScrollBar();
						scroll_bar.setValue(scroll_bar.getMinimum());
					}
				}
			}
			
			// Counts activated elements before the current one: active, inactive, active elements
			// get 0, 1, 1.
			int position = 0;
			//on récupère le model SEDA
			seda = evt.getSEDAElement();
			// Old rows are cleared before rebuilding, since each event re-creates all of them.
			this.removeAll();
			updateUI();
			//on parcours les elements du SEDA courant
			ArrayList l = seda.getElements();
			for (int i = 0;i < l.size();i++) {
				SEDA_Element w = (SEDA_Element)l.get(i);
				// A failing row is printed and skipped, and does not advance position; the other
				// rows are still built.
				try {
				this.add(getIHM(seda, w, position));
				if (w.getActivate()) position+=1;
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}	

}
