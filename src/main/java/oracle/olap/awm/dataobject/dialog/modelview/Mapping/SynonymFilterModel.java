package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import java.util.Vector;

import oracle.bali.ewt.dTree.DTreeDeferringParent;
import oracle.bali.ewt.dTree.DTreeExpansionListener;
import oracle.bali.ewt.dTree.DTreeItem;
import oracle.bali.ewt.dTree.DTreeItemEvent;
import oracle.bali.ewt.dTree.DTreeItemFactory;
import oracle.bali.ewt.model.OneDModel;
import oracle.bali.ewt.model.OneDModelEvent;
import oracle.bali.ewt.model.OneDModelListener;
import oracle.olap.awm.dataobject.SynonymDO;
import oracle.olap.awm.navigator.ModelHelper;

/**
 *   SynonymFilterModel - Filters synonyms in a schema and lists them under tree folder
 **/
@SuppressWarnings("unchecked") // Ignore the uses of the raw type Vector
public class SynonymFilterModel implements OneDModel, DTreeItemFactory, DTreeExpansionListener
{

    /** Constructor.
    */
    public SynonymFilterModel()
    {
    }

    /**
     * Sets a reference to the SynonymFolderItem in a tree.
     * @param node - the SynonymFolderItem in the tree
     */
    public void setNode(SynonymFolderItem node)
    {
    	m_node = node;
    }

    /**
     * Returns the data associated with the specified index in this model.
     * @param index - The index for which data is to be returned.
     */
    public Object getData(int index)
    {
        // The index counts into the list from the last refreshData, or into an empty list after a
        // collapse. An index outside that range throws ArrayIndexOutOfBoundsException from Vector.
        return m_children.elementAt(index);
    }

    /**
     * Sets the data associated with the specified index in the model.
     * @param index - The index to be associated with the data.
     * @param data - The data to associate with the index.
     */
    public void setData(int index, Object data)
    {
        // No-op.
    }

    /**
     * Returns the number of synonyms.
     */
    public int getItemCount()
    {
        return m_children.size();
    }

    /**
     * Refreshes list of synonyms in the schema tree.
     */
    public void refreshData()
    {

    	// Get an up-to-date list of synonyms
        Vector newChildren = m_node.getChildren();

        // There are three cases, chosen by the old and new counts. If both are empty, no event is
        // delivered and m_children keeps its current empty vector.
        if ( m_children.size() == 0 )
        {
            // If no children are showing, update the item count and render any children
            if ( newChildren.size() > 0 )
            {
                // The new vector replaces the old one instead of being merged into it. The event
                // covers 0 to the new size.
                m_children = newChildren;
                m_modelHelper.deliverEvent(new OneDModelEvent(this,
                                        OneDModelEvent.ITEMS_ADDED,
                                        0, m_children.size()));
            }
        }
        else if ( newChildren.size() == 0 )
        {
            // If the new list is empty, remove the items that are showing
            int oldChildrenSize = m_children.size();
            // The old size is read before the assignment, because afterwards m_children reports
            // the new list's size. For example, 5 showing and 0 returned gives an event over 0..5.
            m_children = newChildren;
            m_modelHelper.deliverEvent(new OneDModelEvent(this,
                                        OneDModelEvent.ITEMS_REMOVED,
                                        0, oldChildrenSize));
        }
        else
        {
            // Going from one non-empty list to another delivers two events. With 4 old and 6 new
            // entries, that is (ITEMS_REMOVED, 0, 4) and then (ITEMS_ADDED, 0, 6).
            int oldChildrenSize = m_children.size();
            m_children = newChildren;
            m_modelHelper.deliverEvent(new OneDModelEvent(this,
                                        OneDModelEvent.ITEMS_REMOVED,
                                        0, oldChildrenSize));
            // The calling thread pauses for one second between the two events. An interrupt only
            // prints a message, and the second event is still delivered.
            try
            {
                Thread.sleep(1000);
            }
            catch(InterruptedException e)
            {
                System.out.println("Sleep thread interrupted!");
            }
            m_modelHelper.deliverEvent(new OneDModelEvent(this,
                                                OneDModelEvent.ITEMS_ADDED,
                                                0, m_children.size()));

        }

    }

    /**
     * Add a listener to receive events from this model.
     * @param listener - The listener to add.
     */
    public void addModelListener(OneDModelListener listener)
    {
        m_modelHelper.addModelListener(listener);
    }

    /**
     * Remove a listener which had been added previously.
     * @param listener - The listener to remove.
     */
    public void removeModelListener(OneDModelListener listener)
    {
        m_modelHelper.removeModelListener(listener);
    }

    /**
     * Returns a DTreeItem for use with a data table.
     * @param parent - The DTreeDeferringParent for which the item
     * is being generated.
     * @param index - The index for which the data is displayed.
     */
    public DTreeItem createItem(DTreeDeferringParent parent, int index)
    {

    	// The tree the folder item is in
    	MapSchemaViewer tree = m_node.getSchemaTree();
    	
    	// Create a new JDBCSynonym object, passing it the connection, schema and synonym data object
    	JDBCSynonym synonymInfo = new JDBCSynonym(m_node.getConnectionForCreateItem(), 
    			m_node.getSchemaForCreateItem(), (SynonymDO) m_children.get(index));

		// The tree setting is read each time an item is created, so items already built keep their
		// earlier form.
		if (tree.showTableWithColumns())
		{
			// Show the synonym together with its columns
			return new ViewWithColumnsItems(synonymInfo);
		} else
		{
			return new ViewItem(synonymInfo);
		}
    }


    // Implementation of DTreeExpansionListener interface

    /**
     * Notifies that tree node is expanding.
     * @param event - The event object sent by the tree control.
     */
    public void dTreeItemExpanding(DTreeItemEvent event)
    {
        // No-op
    }

    /**
     * Notifies that tree node is completely collapsed.
     * @param event - The event object sent by the tree control.
     */
    public void dTreeItemCollapsed(DTreeItemEvent event)
    {
        // Clear internal cached objects to conserve memory
        int oldChildrenSize = m_children.size();
        // The fresh empty vector means the next refreshData takes the first branch and delivers
        // only an ITEMS_ADDED event.
        m_children = new Vector();
        m_modelHelper.deliverEvent(new OneDModelEvent(this,
                            OneDModelEvent.ITEMS_REMOVED,
                            0, oldChildrenSize));
    }

    /**
     * Notifies that tree node is completely expanded.
     * @param event - The event object sent by the tree control.
     */
    public void dTreeItemExpanded(DTreeItemEvent event)
    {
       // No-op
    }

    /**
     * Notifies that tree node is collapsing.
     * @param event - The event object sent by the tree control.
     */
    public void dTreeItemCollapsing(DTreeItemEvent event)
    {
        // No-op
    }

    /**
     * Returns reference, to any outside class that wants to use it too
     */
    public ModelHelper getModelHelper()
    {
        // Events sent through this helper reach the listeners registered with addModelListener.
        return m_modelHelper;
    }

    // Internal members

    private ModelHelper m_modelHelper = new ModelHelper();
    /**
     * This stays null until setNode. Both refreshData and createItem dereference it.
     */
    private SynonymFolderItem m_node = null;
    private Vector m_children = new Vector();
   
}
