package oracle.bali.ewt.dTree;

import oracle.bali.ewt.model.OneDModel;
import oracle.bali.ewt.model.OneDModelEvent;
import oracle.bali.ewt.model.OneDModelListener;

/**
 * Stand-in for the vendor widget library's tree item whose children come from a model, which
 * can't be had here. It makes a child through its item factory for each item the model adds and
 * drops those the model removes. When the model is a DTreeExpansionListener it is told of each
 * change of expansion.
 */
public class DTreeDeferredParent extends DTreeItem implements DTreeDeferringParent, OneDModelListener
{
    public DTreeDeferredParent(OneDModel model)
    {
        m_model = model;
        model.addModelListener(this);
    }

    public OneDModel getModel()
    {
        return m_model;
    }

    /**
     * The factory that makes the children; subclasses give it.
     */
    public DTreeItemFactory getItemFactory()
    {
        return null;
    }

    public void setExpanded(boolean expand)
    {
        if (expand == isExpanded())
        {
            return;
        }
        if (!(m_model instanceof DTreeExpansionListener))
        {
            super.setExpanded(expand);
            return;
        }
        DTreeExpansionListener listener = (DTreeExpansionListener) m_model;
        DTreeItemEvent event = new DTreeItemEvent(this);
        if (expand)
        {
            listener.dTreeItemExpanding(event);
        }
        else
        {
            listener.dTreeItemCollapsing(event);
        }
        super.setExpanded(expand);
        if (expand)
        {
            listener.dTreeItemExpanded(event);
        }
        else
        {
            listener.dTreeItemCollapsed(event);
        }
    }

    public void modelChanged(OneDModelEvent event)
    {
        if (event.getID() == OneDModelEvent.ITEMS_ADDED)
        {
            for (int i = event.getIndex(); i < event.getIndex() + event.getCount(); i++)
            {
                insertItem(i, getItemFactory().createItem(this, i));
            }
        }
        else if (event.getID() == OneDModelEvent.ITEMS_REMOVED)
        {
            removeItems(event.getIndex(), event.getCount());
        }
    }

    private final OneDModel m_model;
}
