package oracle.olap.awm.util.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Runs queries on the caller's connection.
 */
public class SQLWrapper
{
    public static SQLParam execute(Connection conn, String sql) throws SQLException
    {
        return execute(conn, sql, null);
    }

    /**
     * Prepares the query, binds the values in order and runs it.
     * @return the result set with its statement; closeResultSet closes both
     */
    public static SQLParam execute(Connection conn, String sql, SQLParam[] params) throws SQLException
    {
        PreparedStatement statement = conn.prepareStatement(sql);
        try
        {
            bind(statement, params);
            return new SQLParam(statement, statement.executeQuery());
        }
        catch (SQLException e)
        {
            statement.close();
            throw e;
        }
    }

    /**
     * Binds the values to the placeholders in order; null binds none.
     */
    public static void bind(PreparedStatement statement, SQLParam[] params) throws SQLException
    {
        for (int i = 0; params != null && i < params.length; i++)
        {
            statement.setString(i + 1, params[i].getValue());
        }
    }
}
