package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.bali.ewt.dTree.DTreeItem;

/**
 * A table of a Tables folder, shown by name.
 */
public class TableItem extends DTreeItem
{
    public TableItem(JDBCTable table)
    {
        super(table.getName());
        m_table = table;
    }

    public JDBCTable getTable()
    {
        return m_table;
    }

    private final JDBCTable m_table;
}
