package oracle.bali.ewt.dTree;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Stand-in for the vendor widget library's tree item, which can't be had here: a labelled node of
 * a DTree with child items, which it shows while expanded. Subclasses give their own label, icon
 * and handling of a mouse press.
 */
public class DTreeItem
{
    public DTreeItem()
    {
    }

    public DTreeItem(String label)
    {
        m_label = label;
    }

    public String getLabel()
    {
        return m_label;
    }

    public Icon getIcon()
    {
        return null;
    }

    /**
     * An item can be expanded when it has children.
     */
    public boolean isExpandable()
    {
        return getItemCount() > 0;
    }

    public boolean isExpanded()
    {
        return m_expanded;
    }

    public void setExpanded(boolean expand)
    {
        m_expanded = expand;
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

    public void addItem(DTreeItem item)
    {
        insertItem(m_items.size(), item);
    }

    public void insertItem(int index, DTreeItem item)
    {
        item.m_parent = this;
        m_items.add(index, item);
        itemsChanged();
    }

    public void removeItems(int index, int count)
    {
        m_items.subList(index, index + count).clear();
        itemsChanged();
    }

    /**
     * The tree that shows this item, or null while it is in none.
     */
    public DTree getTree()
    {
        return m_parent != null ? m_parent.getTree() : m_tree;
    }

    /**
     * Where the item's icon starts, in the tree's canvas, while the item is shown.
     */
    public int getX()
    {
        return m_x;
    }

    /**
     * The top of the item's row, in the tree's canvas, while the item is shown.
     */
    public int getY()
    {
        return m_y;
    }

    /**
     * A mouse press on the item, at a point relative to getX and getY. Does nothing here.
     */
    public void mousePressed(MouseEvent event)
    {
    }

    private void itemsChanged()
    {
        DTree tree = getTree();
        if (tree != null)
        {
            tree.itemsChanged();
        }
    }

    void setTree(DTree tree)
    {
        m_tree = tree;
    }

    void setLocation(int x, int y)
    {
        m_x = x;
        m_y = y;
    }

    private String m_label;
    private boolean m_expanded;
    private final List<DTreeItem> m_items = new ArrayList<DTreeItem>();
    private DTreeItem m_parent;
    private DTree m_tree;
    private int m_x;
    private int m_y;
}
