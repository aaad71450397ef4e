package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import java.sql.Connection;

import oracle.bali.dbUI.db.Schema;
import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.olap.awm.dataobject.SynonymDO;

/**
 * A synonym of a schema, reached through a connection.
 */
public class JDBCSynonym extends JDBCTable
{
    public JDBCSynonym(Connection connection, Schema schema, SynonymDO synonym)
    {
        super(connection, schema, synonym.getName());
    }
}
