package oracle.bali.ewt.dTree;

import java.util.EventObject;

/**
 * Stand-in for the vendor widget library's tree item event, which can't be had here: its source
 * is the item.
 */
public class DTreeItemEvent extends EventObject
{
    public DTreeItemEvent(DTreeItem item)
    {
        super(item);
    }
}
