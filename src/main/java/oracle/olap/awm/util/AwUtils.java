package oracle.olap.awm.util;

import oracle.olap.awm.util.jdbc.SQLParam;
import oracle.olap.awm.util.jdbc.plsql.PLSQLWrapper;

public class AwUtils
{
    /**
     * Writes a stored-procedure call to the program's log, with the same arguments as
     * PLSQLWrapper.execute takes after the connection.
     */
    public static void writePLSQLToLogFile(String procedureName, String schemaName, SQLParam[] params)
    {
        Logger.logInfo("PL/SQL: call " + PLSQLWrapper.getCallText(schemaName, procedureName, params, false));
    }
}
