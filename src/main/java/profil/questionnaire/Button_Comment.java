/*
 * Icon button holding a free-text comment, shown in a wrapped HTML tooltip, with a highlighted
 * icon when the comment is non-empty. editComment opens a modal dialog whose text area starts from
 * the current comment, and it blocks until OK, Cancel or the window is closed. OK passes the text
 * to setContent, which updates the stored comment, the icon and the tooltip; the method returns
 * the stored comment in every case.
 */
package profil.questionnaire;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import profil.Agape;

@SuppressWarnings("serial")
public class Button_Comment extends JButton {

    private String content;
    private Icon grisIcon;
    private Icon rougeIcon;

    public Button_Comment(String comment) {
        super();
        this.content = comment;
        grisIcon = new ImageIcon(this.getClass().getResource("/resources/img/note.png"));
        rougeIcon = new ImageIcon(this.getClass().getResource("/resources/img/note_plus.png"));
        setContent(comment);
        this.setPreferredSize(new Dimension(16, 16));
    }

    /**
     * Overridden so that every tooltip, including the one set by setContent, gets the empty-text
     * message, escaping and the 200px wrapping div.
     */
    @Override
    public void setToolTipText(String text) {
        if(text.equals(""))
            text = Agape.LABELS.getLocaliseString("label.nocomment");
        // The text is escaped, so that it shows as typed and not as HTML markup.
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        super.setToolTipText("<html><div width='200px'>"+text+"</div></html>");
    }

    public String editComment() {


        JPanel panel = new JPanel(new BorderLayout());

        final JTextArea textarea = new JTextArea();
        textarea.setLineWrap(true);
        textarea.setWrapStyleWord(true);
        textarea.setText(content);
        panel.add(new JScrollPane(textarea), BorderLayout.CENTER);

        panel.setPreferredSize(new Dimension(150, 100));



        final JOptionPane optionPane = new JOptionPane(
                                      panel,
                                      JOptionPane.PLAIN_MESSAGE,
                                      JOptionPane.OK_CANCEL_OPTION);

        // Owner is the first visible frame, or null if none is visible; the true flag makes the
        // dialog modal, so setVisible below blocks.
        final JDialog dialog = new JDialog(findActiveFrame(),
                                   Agape.LABELS.getLocaliseString("label.comment"),
                                   true);
        dialog.setContentPane(optionPane);

        dialog.setResizable(true);

        optionPane.addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    String prop = e.getPropertyName();

                    if(dialog.isVisible()
                     && (e.getSource() == optionPane)
                     && (prop.equals(JOptionPane.VALUE_PROPERTY))) {

                        // Ignores the event fired when the value is reset to uninitialized, as
                        // well as any other non-button change.
                        if(optionPane.getValue() == JOptionPane.UNINITIALIZED_VALUE) return;

                        int value = ((Integer)optionPane.getValue()).intValue();
                        if (value == JOptionPane.OK_OPTION) {
                            // The text is stored while the modal dialog is closing, so content
                            // already holds it when editComment returns.
                            dialog.setVisible(false);
                            setContent(textarea.getText());
                        } else if (value == JOptionPane.CANCEL_OPTION) {
                            dialog.setVisible(false);
                        }

                    }
                }
            }
        );

        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        dialog.dispose();

        // After Cancel or closing the window, content is unchanged and the previous comment is
        // returned.
        return content;
    }

    private Frame findActiveFrame() {
        Frame[] frames = JFrame.getFrames();
        for(int i=0; i<frames.length; i++)
            if(frames[i].isVisible())
                return frames[i];

        return null;
    }

    /**
     * Keeps the stored comment, the icon and the tooltip in step: an empty comment gets the plain
     * note icon, and any other text gets the highlighted one.
     */
    private void setContent(String content) {
        this.content = content;
        if(this.content.equals(""))
            this.setIcon(grisIcon);
        else
            this.setIcon(rougeIcon);
        setToolTipText(this.content);
    }
}
