package oracle.olap.awm.dataobject;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A database schema, by name.
 */
public class SchemaDO
{
    public SchemaDO(String name)
    {
        m_name = name;
    }

    /**
     * Reads the schema from the current row's schema_name column.
     */
    public static SchemaDO fromResultSet(ResultSet rs) throws SQLException
    {
        return new SchemaDO(rs.getString("schema_name"));
    }

    public String getName()
    {
        return m_name;
    }

    private String m_name;
}
