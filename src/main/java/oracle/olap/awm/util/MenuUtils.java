package oracle.olap.awm.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

public class MenuUtils
{
    /**
     * Moves a menu's location, in the component's coordinates, so that a menu of the given size
     * lies wholly on the component's screen, inside its task bars.
     */
    public static Point getSuitableLocation(Point location, Dimension size, Component component)
    {
        Point onScreen = new Point(location);
        SwingUtilities.convertPointToScreen(onScreen, component);
        GraphicsConfiguration config = component.getGraphicsConfiguration();
        Rectangle screen = config.getBounds();
        Insets bars = Toolkit.getDefaultToolkit().getScreenInsets(config);
        int right = screen.x + screen.width - bars.right - size.width;
        int bottom = screen.y + screen.height - bars.bottom - size.height;
        onScreen.x = Math.max(screen.x + bars.left, Math.min(onScreen.x, right));
        onScreen.y = Math.max(screen.y + bars.top, Math.min(onScreen.y, bottom));
        SwingUtilities.convertPointFromScreen(onScreen, component);
        return onScreen;
    }
}
