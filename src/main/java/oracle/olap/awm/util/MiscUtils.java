package oracle.olap.awm.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import oracle.olap.awm.app.AwmFrame;

public class MiscUtils
{
    /**
     * Shows the error's message in a modal error dialog over the main window.
     */
    public static void showError(Exception ex)
    {
        JOptionPane.showMessageDialog(AwmFrame.getInstance(), ex.getMessage(),
                                      ResourceUtils.getString("ERROR.TITLE"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Loads an image of the program's images folder.
     */
    public static Icon getIcon(String name)
    {
        return new ImageIcon(MiscUtils.class.getResource("/oracle/olap/awm/images/" + name));
    }
}
