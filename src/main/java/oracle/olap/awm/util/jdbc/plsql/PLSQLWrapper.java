package oracle.olap.awm.util.jdbc.plsql;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.olap.awm.util.Logger;
import oracle.olap.awm.util.jdbc.SQLParam;
import oracle.olap.awm.util.jdbc.SQLWrapper;

/**
 * Calls stored procedures on the caller's connection.
 */
public class PLSQLWrapper
{
    /**
     * Calls a stored procedure.
     * @param conn - the connection, left open
     * @param schemaName - the schema that holds the procedure, or null for a name that says it
     * @param procedureName - the procedure, e.g. "package.procedure"
     * @param params - the arguments in order, or null for none
     */
    public static void execute(Connection conn, String schemaName, String procedureName, SQLParam[] params)
        throws SQLException
    {
        CallableStatement statement = conn.prepareCall("{call " + getCallText(schemaName, procedureName, params, true) + "}");
        try
        {
            SQLWrapper.bind(statement, params);
            statement.execute();
        }
        catch (SQLException e)
        {
            Logger.logError("PLSQLWrapper.execute", e);
            throw e;
        }
        finally
        {
            statement.close();
        }
    }

    /**
     * The call as text: "schema.procedure(?, ?)" with placeholders, or with the quoted values.
     */
    public static String getCallText(String schemaName, String procedureName, SQLParam[] params,
                                     boolean placeholders)
    {
        StringBuffer text = new StringBuffer();
        if (schemaName != null)
        {
            text.append(schemaName).append(".");
        }
        text.append(procedureName).append("(");
        for (int i = 0; params != null && i < params.length; i++)
        {
            text.append(i == 0 ? "" : ", ").append(placeholders ? "?" : "'" + params[i].getValue() + "'");
        }
        return text.append(")").toString();
    }
}
