package oracle.olap.awm.util.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A value bound to a statement's placeholder, or the result of a query that SQLWrapper ran: its
 * result set together with the statement that made it.
 */
public class SQLParam
{
    /**
     * A bind value.
     * @param value - the value bound as a string
     */
    public SQLParam(String value)
    {
        m_value = value;
    }

    SQLParam(Statement statement, ResultSet resultSet)
    {
        m_statement = statement;
        m_resultSet = resultSet;
    }

    public String getValue()
    {
        return m_value;
    }

    public ResultSet getResultSet()
    {
        return m_resultSet;
    }

    /**
     * Closes the result set and its statement. A failure to close is logged, not thrown.
     */
    public void closeResultSet()
    {
        try
        {
            m_statement.close();
        }
        catch (SQLException e)
        {
            oracle.olap.awm.util.Logger.logError("SQLParam.closeResultSet", e);
        }
    }

    private String m_value;
    private Statement m_statement;
    private ResultSet m_resultSet;
}
