package oracle.olap.awm.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import oracle.olap.awm.util.ResourceUtils;

/**
 * A modal dialog with OK and Cancel buttons under its content. Enter presses OK; Escape and the
 * window's close box cancel.
 */
public class ThreadedDialog extends JDialog
{
    /**
     * @param style - not used: every dialog here has the same OK and Cancel buttons
     */
    public ThreadedDialog(Frame parent, String title, int style)
    {
        super(parent, title, true);
        JButton ok = new JButton(ResourceUtils.getString("OK"));
        JButton cancel = new JButton(ResourceUtils.getString("CANCEL"));
        ok.addActionListener(e -> close(true));
        cancel.addActionListener(e -> close(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        getRootPane().registerKeyboardAction(e -> close(false), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    public void setContent(Component content)
    {
        getContentPane().add(content, BorderLayout.CENTER);
    }

    /**
     * Shows the dialog and waits until it is closed.
     * @return true when it was closed with OK
     */
    public boolean runDialog()
    {
        m_ok = false;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return m_ok;
    }

    private void close(boolean ok)
    {
        m_ok = ok;
        setVisible(false);
    }

    private boolean m_ok;
}
