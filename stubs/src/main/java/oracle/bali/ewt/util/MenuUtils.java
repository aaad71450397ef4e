package oracle.bali.ewt.util;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Stand-in for the vendor widget library's menu helpers, which can't be had here.
 */
public class MenuUtils
{
    /**
     * Shows the popup menu at x, y in the component's coordinates.
     */
    public static void showPopupMenu(JPopupMenu menu, Component component, int x, int y)
    {
        menu.show(component, x, y);
    }
}
