package oracle.bali.ewt.dTree;

import java.util.EventListener;

/**
 * Stand-in for the vendor widget library's listener of a tree item's expansion, which can't be
 * had here. A DTreeDeferredParent tells its model, when the model is one of these.
 */
public interface DTreeExpansionListener extends EventListener
{
    public void dTreeItemExpanding(DTreeItemEvent event);

    public void dTreeItemExpanded(DTreeItemEvent event);

    public void dTreeItemCollapsing(DTreeItemEvent event);

    public void dTreeItemCollapsed(DTreeItemEvent event);
}
