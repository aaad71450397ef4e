package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.olap.awm.businessobject.SchemaBO;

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
        String table = SchemaBO.getTableNameForSynonym(conn, synonym.getSchema().getName().toUpperCase(),
                                                       synonym.getName());
        if (table == null)
        {
            return new Vector();
        }
        int dot = table.indexOf('.');
        return SchemaBO.getColumnsForTable(conn, table.substring(0, dot), table.substring(dot + 1));
    }
}
