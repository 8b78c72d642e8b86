/*
 * Read-only panel showing a block of text in a text pane, with scroll bars as needed and a 550 by
 * 500 preferred size. The one-cell GridLayout makes the scroll pane fill the panel.
 */
package profil.questionnaire;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

@SuppressWarnings("serial")
public class CodeView extends JPanel {

    public CodeView(String codeBloc) {
        super(new GridLayout(1,1));

        JTextPane textPane = new JTextPane();
        textPane.setText(codeBloc);
        JScrollPane scrollPane1 = new JScrollPane(textPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        textPane.setEditable(false);

        this.add(scrollPane1);

        this.setPreferredSize(new Dimension(550, 500));
    }
}
