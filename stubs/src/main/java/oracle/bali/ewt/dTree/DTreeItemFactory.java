package oracle.bali.ewt.dTree;

/**
 * Stand-in for the vendor widget library's maker of a deferred parent's children, which can't be
 * had here.
 */
public interface DTreeItemFactory
{
    /**
     * Makes the item that shows the model's data at index.
     */
    public DTreeItem createItem(DTreeDeferringParent parent, int index);
}
