package oracle.bali.dbUI.util.jdbc;

import java.sql.Connection;

import oracle.bali.dbUI.db.Schema;

/**
 * Stand-in for the vendor database UI library's table, which can't be had here: a table named in
 * a schema, reached through a connection.
 */
public class JDBCTable
{
    public JDBCTable(Connection connection, Schema schema, String name)
    {
        m_connection = connection;
        m_schema = schema;
        m_name = name;
    }

    public Connection getConnection()
    {
        return m_connection;
    }

    public Schema getSchema()
    {
        return m_schema;
    }

    public String getName()
    {
        return m_name;
    }

    private final Connection m_connection;
    private final Schema m_schema;
    private final String m_name;
}
