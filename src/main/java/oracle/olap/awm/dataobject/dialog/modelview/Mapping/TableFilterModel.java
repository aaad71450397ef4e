package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import java.util.Vector;

import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.bali.ewt.dTree.DTreeDeferringParent;
import oracle.bali.ewt.dTree.DTreeExpansionListener;
import oracle.bali.ewt.dTree.DTreeItem;
import oracle.bali.ewt.dTree.DTreeItemEvent;
import oracle.bali.ewt.dTree.DTreeItemFactory;
import oracle.bali.ewt.model.OneDModel;
import oracle.bali.ewt.model.OneDModelEvent;
import oracle.bali.ewt.model.OneDModelListener;
import oracle.olap.awm.navigator.ModelHelper;

/**
 *   TableFilterModel - Filters tables in a schema and lists them under tree folder
 **/
@SuppressWarnings("unchecked") // Ignore the uses of the raw type Vector
public class TableFilterModel implements OneDModel, DTreeItemFactory, DTreeExpansionListener
{

    /** Constructor.
    */
    public TableFilterModel()
    {
    }

    /**
     * Sets a refernece to the tableFolderItem in the tree.
     * @param node - The tableFoldermItem. 
     */
    public void setNode(TableFolderItem node)
    {
    	m_node = node;
    }

    /**
     * Returns the data associated with the specified index in this model.
     * @param index - The index for which data is to be returned.
     */
    public Object getData(int index)
    {
        // Valid indexes run from 0 to getItemCount() - 1 over the list from the last refresh. An
        // index outside that range throws from Vector.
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
     * Returns the number of table names.
     */
    public int getItemCount()
    {
        return m_children.size();
    }

    /**
     * Refreshes list of table names in the schema tree.
     */
    public void refreshData()
    {

    	// Get an up-to-date list of table names
        Vector newChildren = m_node.getChildren();

        // If both the old and new lists are empty, no event is sent and nothing changes.
        if ( m_children.size() == 0 )
        {
            // If no children are showing, update the item count and render any children
            if ( newChildren.size() > 0 )
            {
                // Entries are table-name Strings, and createItem casts each one to String.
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
            // The count is saved before the reassignment, because afterwards m_children reports
            // the new size. For example, 3 shown and 0 found gives an event over 0..3.
            m_children = newChildren;
            m_modelHelper.deliverEvent(new OneDModelEvent(this,
                                        OneDModelEvent.ITEMS_REMOVED,
                                        0, oldChildrenSize));
        }
        else
        {
            // Replacing a non-empty list sends two events. With 2 old and 7 new entries, that is
            // (ITEMS_REMOVED, 0, 2) and then (ITEMS_ADDED, 0, 7).
            int oldChildrenSize = m_children.size();
            m_children = newChildren;
            m_modelHelper.deliverEvent(new OneDModelEvent(this,
                                        OneDModelEvent.ITEMS_REMOVED,
                                        0, oldChildrenSize));
            // The static sleep blocks the current thread for one second between the two events. An
            // interrupt is only printed, and the second event still goes out.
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
    	
    	// Create a new JDBCTable object, passing it the connection, schema and table name
    	JDBCTable tableInfo = new JDBCTable(m_node.getConnectionForCreateItem(), m_node.getSchemaForCreateItem(), 
    			(String) m_children.get(index));

		// The tree's column setting is checked for each new item. Items already created are not
		// rebuilt.
		if (tree.showTableWithColumns())
		{
			// Show the table together with its columns
			return new TableWithColumnsItem(tableInfo);
		}
         else
		 {
             return new TableItem(tableInfo);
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
        // Resetting to an empty vector makes the next refreshData take the first branch.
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

    
    public ModelHelper getModelHelper()
    {
        return m_modelHelper;
    }


    // Internal members

    private ModelHelper m_modelHelper = new ModelHelper();
    /**
     * This stays null until setNode; refreshData and createItem both rely on it.
     */
    private TableFolderItem m_node = null;
    private Vector m_children = new Vector();
   
}
