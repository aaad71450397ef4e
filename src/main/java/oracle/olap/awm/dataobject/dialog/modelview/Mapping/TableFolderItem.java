package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.bali.dbUI.db.Schema;
import oracle.bali.ewt.dTree.DTreeDeferredParent;
import oracle.bali.ewt.dTree.DTreeItemFactory;
import oracle.olap.awm.app.AwmFrame;
import oracle.olap.awm.businessobject.SchemaBO;
import oracle.olap.awm.dataobject.DatabaseDO;
import oracle.olap.awm.util.MenuUtils;
import oracle.olap.awm.util.MiscUtils;
import oracle.olap.awm.util.ResourceUtils;

/**
 * TableFolderItem - Class for managing a collapsible folder of tables in a schema
 * which are displayed in a tree control.
 */
public class TableFolderItem extends DTreeDeferredParent implements ActionListener
{
    /**
     * Constructor.
     */
    // The Schema passed in is assumed to be an AWMMappingSchema,
    // which provides the connection used to list the tables
	public TableFolderItem(Schema pSchema)
	{
		// TableFolderItem.getChildren is called back through this node, so setNode must come
		// before any expansion.
		super(new TableFilterModel());
        ((TableFilterModel)getModel()).setNode(this);
        // The database comes from whichever navigator node is selected when the folder is built.
        m_databaseDO = AwmFrame.getInstance().getNavigator().getSelectedNode().getDatabaseDO();
        m_schema = pSchema;
        // The upper-cased name is used only as the key for filter settings.
        m_schemaName = pSchema.getName().toUpperCase();
	}

	/**
	 * Gets the list of table names to display in the folder.
	 * @return Vector of String objects.
	 */
	public Vector getChildren()
	{
        // Cast to AWMMapping Schema as it has access to method to grab a valid connection
        AWMMappingSchema tempSchema = (AWMMappingSchema)m_schema;
        // This runs outside the try, so a cast or connection failure is not reported through
        // MiscUtils.showError.
        Connection conn = tempSchema.getConnection();

		// The empty result is returned unchanged when the query throws SQLException.
		Vector result = new Vector();
		try
		{
			// The finally block releases the input freeze however the query ends.
			AwmFrame.getInstance().freezeInput(true);
			if(m_databaseDO.isTableFilterActive(m_schemaName))
			{
				String tableFilterString = m_databaseDO.getTableFilterForSchema(m_schemaName);
				// The query passes the schema name in its original case, while filter lookups use
				// the upper-cased name.
				result = SchemaBO.getTablesForSchema(conn, m_schema.getName(), tableFilterString);
			}
			else
			{
				// No Filter
				result = SchemaBO.getTablesForSchema(conn, m_schema.getName(), "");
			}
		}
		catch (SQLException ex)
		{
			MiscUtils.showError(ex);
		}
		finally
		{
			AwmFrame.getInstance().freezeInput(false);
		}

		return result;

	}

   /*
     * Expands or collapses the folder, refreshing the tables when expanding
    */
	public void setExpanded(boolean expand)
	{
        // The list is refreshed before the tree expands so the rows are ready. Collapse is left to
        // dTreeItemCollapsed, which empties the model.
        if (expand)
		{
			TableFilterModel model = (TableFilterModel)getModel();
            model.refreshData();
        }
        super.setExpanded(expand);
    }//end setExpanded(boolean)

    /**
     * Indicates that the tree item is expandable
     * @return boolean true
     */
	public boolean isExpandable()
	{
		return true;
	}

    /*
     * Implementation of DTreeItemFactory interface
     */
	public DTreeItemFactory getItemFactory()
	{
		// The model doubles as the item factory for this folder.
		return (TableFilterModel)getModel();
	}

    public MapSchemaViewer getSchemaTree()
    {
        // Throws ClassCastException if the folder is placed in any tree other than a
        // MapSchemaViewer.
        return (MapSchemaViewer)getTree();
    }

    public Schema getSchemaForCreateItem()
    {
        return m_schema;
    }

    public Connection getConnectionForCreateItem()
    {
        return ((AWMMappingSchema)m_schema).getConnection();
    }

	/**
	 * Returns the DatabaseDO that is used for all the prefrence data memory storage
	 *
	 * @return DatabaseDO  -  the database object
	 *
	 */
	public DatabaseDO getDatabaseDO()
	{
		return m_databaseDO;
	}

    /**
     * getLabel
     * @return String of the label - "Tables"
     */
	public String getLabel()
	{
	    // An active filter, for example SALES%, is appended as " - [SALES%]".
	    if(m_databaseDO.isTableFilterActive(m_schemaName))
	    {
            StringBuffer strBuffer = new StringBuffer(ResourceUtils.getString("RELATIONAL.TABLES"))	;
	        strBuffer.append(" - [");
	        strBuffer.append(m_databaseDO.getTableFilterForSchema(m_schemaName));
	        strBuffer.append("]");
            return strBuffer.toString();
	    }
	    return ResourceUtils.getString("RELATIONAL.TABLES");
    }
    /**
     * getIcon
     * @return the icon of "folder.gif"
     */
	public Icon getIcon()
    {
		if(_sIcon==null)
		{
            _sIcon = MiscUtils.getIcon("folder.gif");
		}
		return _sIcon;
	}

   
    /**
     * mouse pressed event for popup menu
     * @param event - a MouseEvent
     */
   
    public void mousePressed(MouseEvent event)
    {
        // Only a button-3 press opens the menu.
        if((event.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
        {
            Point location = event.getPoint();
            // The point is moved from item-relative to canvas coordinates, then adjusted to keep
            // the menu in view.
            location.translate(getX(), getY());
            JPopupMenu combinedPopup = getCombinedPopup(event);
            if (combinedPopup != null)
            {
                location.translate(getTree().getCanvasOriginX(),
                                   getTree().getCanvasOriginY());
                location = MenuUtils.getSuitableLocation(location, combinedPopup.getPreferredSize(), event.getComponent());
                oracle.bali.ewt.util.MenuUtils.showPopupMenu(combinedPopup, event.getComponent(),
                                        location.x, location.y);
            }
        }

    }

    public JPopupMenu getCombinedPopup(InputEvent event)
    {
        JMenuItem menuItem;
        JPopupMenu popup = new JPopupMenu();
        // Edit and remove are offered only while a filter is active; create is offered otherwise.
        if(m_databaseDO.isTableFilterActive(m_schemaName))
        {
            menuItem = popup.add(ResourceUtils.getString("MODELER.MAPPING.FILTER.DIALOG.EDIT.MENU"));
            menuItem.setActionCommand(EDIT_FILTER);
            menuItem.addActionListener(this);
            menuItem = popup.add(ResourceUtils.getString("MODELER.MAPPING.FILTER.DIALOG.REMOVE.MENU"));
            menuItem.setActionCommand(DELETE_FILTER);
            menuItem.addActionListener(this);
        }
        else
        {
            menuItem = popup.add(ResourceUtils.getString("MODELER.MAPPING.FILTER.DIALOG.CREATE.MENU"));
            menuItem.setActionCommand(CREATE_FILTER);
            menuItem.addActionListener(this);
        }
        return popup;
    }

    public void actionPerformed(ActionEvent e)
    {
        JMenuItem menuItem = (JMenuItem) e.getSource();
        String cmd = menuItem.getActionCommand();
        if(cmd.equals(CREATE_FILTER) || cmd.equals(EDIT_FILTER))
        {
            String title = new String();
            if(cmd.equals(CREATE_FILTER))
            {
                title = ResourceUtils.getString("MODELER.MAPPING.FILTER.DIALOG.CREATE.DLG.TITLE");
            }
            else
            {
               title = ResourceUtils.getString("MODELER.MAPPING.FILTER.DIALOG.EDIT.DLG.TITLE");
            }
            // Dialog type 1 is the table filter
            TableFilterDialog tableFilterDlg = new TableFilterDialog(AwmFrame.getInstance(), title, 1, m_schemaName);
            if(tableFilterDlg.runDialog())
            {
                // The filter is upper-cased before it is stored.
                String filter = tableFilterDlg.getFilter().toUpperCase();
                m_databaseDO.setTableFilterForSchema(m_schemaName, filter);
                // An expanded folder refreshes in place. Otherwise setExpanded(true) does the
                // refresh as it expands.
                if(isExpanded())
		        {
			        TableFilterModel model = (TableFilterModel)getModel();
                    model.refreshData();
                }
                else
                {
			        setExpanded(true);
                }
            }
            // The dialog is disposed on both accept and cancel.
            tableFilterDlg.dispose();
        }
        else
        {
            // Remove stores an empty filter. A collapsed folder picks up the change on its next
            // expansion.
            m_databaseDO.setTableFilterForSchema(m_schemaName, "");
            if(isExpanded())
		    {
			    TableFilterModel model = (TableFilterModel)getModel();
                model.refreshData();
            }
        }

    }

    private Icon _sIcon = null;
    private Schema m_schema;
    private String m_schemaName;
    private ArrayList m_tableList;
    private Vector m_children;
	private DatabaseDO m_databaseDO;
    private static final String CREATE_FILTER = "create";
    private static final String EDIT_FILTER = "edit";
    private static final String DELETE_FILTER = "delete";
}
