package oracle.bali.ewt.dTree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Stand-in for the vendor widget library's tree component, which can't be had here. It draws its
 * items a row each, indented by depth, with a +/- box before each expandable one, then the item's
 * icon and label. A click on the box, a double click, Enter or the right and left arrow keys
 * expand and collapse; the up and down arrow keys move the selection. Every mouse press is handed
 * to the item under it, in that item's coordinates; the context-menu key and Shift+F10 hand the
 * selected item a press of mouse button 3.
 */
public class DTree extends JComponent
{
    private static final int ROW_HEIGHT = 20;
    private static final int INDENT = 18;
    private static final int ICON_WIDTH = 20;

    public DTree()
    {
        setOpaque(true);
        setFocusable(true);
        setBackground(Color.white);
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent event)
            {
                requestFocusInWindow();
                int row = (event.getY() - getCanvasOriginY()) / ROW_HEIGHT;
                if (event.getY() >= getCanvasOriginY() && row < m_rows.size())
                {
                    pressItem(m_rows.get(row), event);
                }
            }
        });
        addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                keyPressedOnItem(event);
            }
        });
    }

    public void addItem(DTreeItem item)
    {
        item.setTree(this);
        m_items.add(item);
        itemsChanged();
    }

    public int getItemCount()
    {
        return m_items.size();
    }

    public DTreeItem getItem(int index)
    {
        return m_items.get(index);
    }

    /**
     * Where the canvas on which the items lie starts in this component: inside its border.
     */
    public int getCanvasOriginX()
    {
        return getInsets().left;
    }

    public int getCanvasOriginY()
    {
        return getInsets().top;
    }

    /**
     * Lays the shown items out again after an item was added, removed, expanded or collapsed.
     */
    void itemsChanged()
    {
        m_rows.clear();
        for (DTreeItem item : m_items)
        {
            addRows(item, 0);
        }
        if (!m_rows.contains(m_selected))
        {
            m_selected = null;
        }
        revalidate();
        repaint();
    }

    /**
     * Adds the item's row and, while it is expanded, its children's rows.
     */
    private void addRows(DTreeItem item, int depth)
    {
        item.setLocation(INDENT * (depth + 1), ROW_HEIGHT * m_rows.size());
        m_rows.add(item);
        for (int i = 0; item.isExpanded() && i < item.getItemCount(); i++)
        {
            addRows(item.getItem(i), depth + 1);
        }
    }

    private static String labelOf(DTreeItem item)
    {
        return item.getLabel() == null ? "" : item.getLabel();
    }

    private void pressItem(DTreeItem item, MouseEvent event)
    {
        m_selected = item;
        repaint();
        int x = event.getX() - getCanvasOriginX();
        boolean onBox = x >= item.getX() - INDENT && x < item.getX();
        if (SwingUtilities.isLeftMouseButton(event) && (onBox || event.getClickCount() == 2))
        {
            toggle(item);
        }
        int dx = getCanvasOriginX() + item.getX();
        int dy = getCanvasOriginY() + item.getY();
        event.translatePoint(-dx, -dy);
        item.mousePressed(event);
        event.translatePoint(dx, dy);
    }

    private void toggle(DTreeItem item)
    {
        if (item.isExpandable())
        {
            item.setExpanded(!item.isExpanded());
        }
    }

    private void keyPressedOnItem(KeyEvent event)
    {
        int row = m_rows.indexOf(m_selected);
        int key = event.getKeyCode();
        if (key == KeyEvent.VK_DOWN && row + 1 < m_rows.size())
        {
            m_selected = m_rows.get(row + 1);
        }
        else if (key == KeyEvent.VK_UP && row > 0)
        {
            m_selected = m_rows.get(row - 1);
        }
        else if (m_selected == null)
        {
            return;
        }
        else if (key == KeyEvent.VK_ENTER
                 || key == KeyEvent.VK_RIGHT && !m_selected.isExpanded()
                 || key == KeyEvent.VK_LEFT && m_selected.isExpanded())
        {
            toggle(m_selected);
        }
        else if (key == KeyEvent.VK_CONTEXT_MENU || key == KeyEvent.VK_F10 && event.isShiftDown())
        {
            int x = getCanvasOriginX() + m_selected.getX() + ICON_WIDTH;
            int y = getCanvasOriginY() + m_selected.getY() + ROW_HEIGHT;
            pressItem(m_selected, new MouseEvent(this, MouseEvent.MOUSE_PRESSED, event.getWhen(),
                                                 InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true,
                                                 MouseEvent.BUTTON3));
        }
        repaint();
    }

    public Dimension getPreferredSize()
    {
        int width = 0;
        for (DTreeItem item : m_rows)
        {
            width = Math.max(width, item.getX() + ICON_WIDTH + getFontMetrics(getFont()).stringWidth(labelOf(item)));
        }
        Insets insets = getInsets();
        return new Dimension(width + INDENT + insets.left + insets.right,
                             ROW_HEIGHT * m_rows.size() + insets.top + insets.bottom);
    }

    protected void paintComponent(Graphics g)
    {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.translate(getCanvasOriginX(), getCanvasOriginY());
        int ascent = g.getFontMetrics().getAscent();
        for (DTreeItem item : m_rows)
        {
            int x = item.getX();
            int y = item.getY();
            String label = labelOf(item);
            if (item == m_selected)
            {
                g.setColor(UIManager.getColor("Tree.selectionBackground"));
                g.fillRect(x + ICON_WIDTH - 2, y, g.getFontMetrics().stringWidth(label) + 4, ROW_HEIGHT);
            }
            g.setColor(getForeground());
            if (item.isExpandable())
            {
                int middle = y + ROW_HEIGHT / 2;
                g.drawRect(x - 14, middle - 4, 8, 8);
                g.drawLine(x - 12, middle, x - 8, middle);
                if (!item.isExpanded())
                {
                    g.drawLine(x - 10, middle - 2, x - 10, middle + 2);
                }
            }
            Icon icon = item.getIcon();
            if (icon != null)
            {
                icon.paintIcon(this, g, x, y + (ROW_HEIGHT - icon.getIconHeight()) / 2);
            }
            g.setColor(item == m_selected ? UIManager.getColor("Tree.selectionForeground") : getForeground());
            g.drawString(label, x + ICON_WIDTH, y + (ROW_HEIGHT - g.getFontMetrics().getHeight()) / 2 + ascent);
        }
        g.translate(-getCanvasOriginX(), -getCanvasOriginY());
    }

    private final List<DTreeItem> m_items = new ArrayList<DTreeItem>();
    private final List<DTreeItem> m_rows = new ArrayList<DTreeItem>();
    private DTreeItem m_selected;
}
