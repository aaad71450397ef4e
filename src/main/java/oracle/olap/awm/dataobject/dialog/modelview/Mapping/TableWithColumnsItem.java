/*
 * Makes a table node that always shows an expander and fills its children only when it is opened.
 * Each opening drops the old children and reads the column names again through getColumns, which
 * subclasses may override.
 */
package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import java.sql.SQLException;
import java.util.Vector;

import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.bali.ewt.dTree.DTreeItem;
import oracle.olap.awm.businessobject.SchemaBO;
import oracle.olap.awm.util.MiscUtils;

/**
 * A table that expands to its columns, read afresh at each expansion.
 */
public class TableWithColumnsItem extends TableItem
{
    public TableWithColumnsItem(JDBCTable table)
    {
        super(table);
    }

    public boolean isExpandable()
    {
        // Always true, so the expander shows before any children have been loaded.
        return true;
    }

    public void setExpanded(boolean expand)
    {
        if (expand)
        {
            // Clearing first keeps repeated expansions from stacking duplicate columns.
            removeItems(0, getItemCount());
            try
            {
                for (Object column : getColumns())
                {
                    addItem(new DTreeItem((String) column));
                }
            }
            catch (SQLException ex)
            {
                // On failure the node still expands, but with no children, since they were already
                // removed.
                MiscUtils.showError(ex);
            }
        }
        super.setExpanded(expand);
    }

    /**
     * The column names, in order.
     */
    protected Vector getColumns() throws SQLException
    {
        JDBCTable table = getTable();
        return SchemaBO.getColumnsForTable(table.getConnection(), table.getSchema().getName(), table.getName());
    }
}
