package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.olap.awm.businessobject.SchemaBO;
import oracle.olap.awm.dataobject.SynonymDO;

/**
 * A synonym that expands to the columns of the table it stands for.
 */
public class ViewWithColumnsItems extends TableWithColumnsItem
{
    public ViewWithColumnsItems(JDBCSynonym synonym)
    {
        super(synonym);
    }

    /**
     * The columns of the synonym's table, or none when the synonym is gone.
     */
    protected Vector getColumns() throws SQLException
    {
        JDBCTable synonym = getTable();
        Connection conn = synonym.getConnection();
        // The owner is the schema's upper-cased name, as the Synonyms folder lists it.
        SynonymDO target = SchemaBO.getSynonym(conn, synonym.getSchema().getName().toUpperCase(), synonym.getName());
        if (target == null)
        {
            return new Vector();
        }
        return SchemaBO.getColumnsForTable(conn, target.getTableOwner(), target.getTableName());
    }
}
