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
 * SynonymFolderItem - Class for managing a collapsible folder of synonyms in a schema
 * which are displayed in a tree control.
 */
public class SynonymFolderItem extends DTreeDeferredParent implements ActionListener
{
    /**
     * Constructor.
     */
    // The Schema passed in is assumed to be an AWMMappingSchema,
    // which provides the connection used to list the synonyms
	public SynonymFolderItem(Schema pSchema)
	{
		// The model calls back into getChildren through m_node, so setNode has to run before the
		// folder is first expanded.
		super(new SynonymFilterModel());
        ((SynonymFilterModel)getModel()).setNode(this);
        // The DatabaseDO is taken from the navigator's selected node at construction time. Later
        // selection changes do not affect this folder.
        m_databaseDO = AwmFrame.getInstance().getNavigator().getSelectedNode().getDatabaseDO();
        m_schema = pSchema;
        // The upper-cased name is the key for every filter lookup and store. It is also the owner
        // passed for non-public schemas.
        m_schemaName = pSchema.getName().toUpperCase();
	}

	/**
	 * Gets the list of synonyms to display in the folder.
	 * @return Vector of SynonymDO objects.
	 */
	public Vector getChildren()
	{
        // Cast to AWMMappingSchema as it has access to method to grab a valid connection 
        AWMMappingSchema tempSchema = (AWMMappingSchema)m_schema;
        // The cast and the connection call happen before the try. A failure here escapes without
        // freezing input and is not caught as SQLException.
        Connection conn = tempSchema.getConnection();

		// This stays empty if the query throws SQLException, so after the error dialog the folder
		// shows no children.
		Vector result = new Vector();
		try
		{
			// Input stays frozen for the duration of the query. The finally block unfreezes it on
			// success and on any exception.
			AwmFrame.getInstance().freezeInput(true);
			// A public-synonym schema queries owner "PUBLIC". Its filter is still looked up under
			// this schema's upper-cased name.
			if(tempSchema.isPublicSynonym())
			{
				if (m_databaseDO.isSynonymFilterActive(m_schemaName))
				{
					String synonymFilterString = m_databaseDO.getSynonymFilterForSchema(m_schemaName);
					// An empty filter string is used for the unfiltered query. It is the same
					// value the remove command stores.
					result = SchemaBO.getSynonymsForSchema(conn, "PUBLIC", synonymFilterString);
				}
				else
				{
					// No Filter
					result = SchemaBO.getSynonymsForSchema(conn, "PUBLIC", "");
				}
			}
			else
			{
				if (m_databaseDO.isSynonymFilterActive(m_schemaName))
				{
					String synonymFilterString =
						m_databaseDO.getSynonymFilterForSchema(m_schemaName);
					result = SchemaBO.getSynonymsForSchema(conn, m_schemaName, synonymFilterString);
				}
				else
				{
					// No Filter
					result = SchemaBO.getSynonymsForSchema(conn, m_schemaName, "");
				}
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

    /**
     * Indicates that the tree item is expandable
     * @return boolean true
     */
	public boolean isExpandable()
	{
		return true;
	}

    /**
     * Expands or collapses the folder, refreshing the synonyms when expanding
     * @param expand - true to expand
     */
	public void setExpanded(boolean expand)
	{
        // The refresh runs before super.setExpanded, so the model already holds the new list when
        // the tree expands. Collapsing does no refresh here; the model clears itself in
        // dTreeItemCollapsed.
        if (expand)
		{
			SynonymFilterModel model = (SynonymFilterModel)getModel();
            model.refreshData();
        }
        super.setExpanded(expand);

   	}
    /**
     * get Item Factory
     * @return DTreeItemFactory of this class casted from the model
     */

    // Implementation of DTreeItemFactory interface
    public DTreeItemFactory getItemFactory()
	{
		// The same model object serves as both the list model and the item factory.
		return (SynonymFilterModel)getModel();
	}

    /**
     * Returns the MapSchemaViewer obj
     * @return MapSchemaViewer obj
     */
    public MapSchemaViewer getSchemaTree()
    {
        // Throws ClassCastException if the folder sits in any tree other than a MapSchemaViewer.
        return (MapSchemaViewer)getTree();
    }

    public Schema getSchemaForCreateItem()
    {
        return m_schema;
    }

    public Connection getConnectionForCreateItem()
    {
        // The connection is fetched again on each call, so each created item gets whatever
        // AWMMappingSchema returns at that moment.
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
     * @return String of the label - "Synonyms"
     */
	public String getLabel()
	{
	    // With a filter such as EMP% active, the label becomes the resource text followed by " -
	    // [EMP%]".
	    if(m_databaseDO.isSynonymFilterActive(m_schemaName))
	    {
            StringBuffer strBuffer = new StringBuffer(ResourceUtils.getString("RELATIONAL.SYNONYMS"))	;
	        strBuffer.append(" - [");
	        strBuffer.append(m_databaseDO.getSynonymFilterForSchema(m_schemaName));
	        strBuffer.append("]");
            return strBuffer.toString();
	    }
	    return ResourceUtils.getString("RELATIONAL.SYNONYMS");
    }
    /**
     * getIcon
     * @return the icon of "folder.gif"
     */
	public Icon getIcon()
    {
		// The icon is loaded on first use and then reused for this folder instance.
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
        // Only a button-3 press opens the menu; other presses are ignored.
        if((event.getModifiers() & InputEvent.BUTTON3_MASK) > 0)
        {
            Point location = event.getPoint();
            // The event point is shifted by the item position and then by the canvas origin.
            // MenuUtils then adjusts it so the menu fits.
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
        // An active filter offers edit and remove; otherwise only create is offered. Every entry
        // routes to actionPerformed.
        if(m_databaseDO.isSynonymFilterActive(m_schemaName))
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
        // The source is taken to be one of the JMenuItems built in getCombinedPopup.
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
            // Dialog type 3 is the synonym filter
            TableFilterDialog tableFilterDlg = new TableFilterDialog(AwmFrame.getInstance(), title, 3, m_schemaName);
            if(tableFilterDlg.runDialog())
            {
                // The filter is stored upper-cased under the upper-cased schema name.
                String filter = tableFilterDlg.getFilter().toUpperCase();
                m_databaseDO.setSynonymFilterForSchema(m_schemaName, filter);
                // An expanded folder is refreshed in place. A collapsed one is expanded, and
                // setExpanded performs the refresh.
                if(isExpanded())
		        {
			        SynonymFilterModel model = (SynonymFilterModel)getModel();
                    model.refreshData();
                }
                else
                {
			        setExpanded(true);
                }
            }
            // The dialog is disposed whether it was accepted or cancelled.
            tableFilterDlg.dispose();
        }
        else
        {
            // Any command other than create or edit is handled as remove. A collapsed folder is
            // not refreshed; it reloads on its next expansion.
            m_databaseDO.setSynonymFilterForSchema(m_schemaName, "");
            if(isExpanded())
		    {
			    SynonymFilterModel model = (SynonymFilterModel)getModel();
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
