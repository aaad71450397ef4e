/*
 * Runs Oracle data dictionary queries over a caller-supplied JDBC Connection and returns the
 * results as Vectors of SchemaDO or SynonymDO objects, Vectors of name strings, single strings or
 * booleans. The query methods share one pattern: SQLWrapper.execute returns an SQLParam that holds
 * the result set, a loop converts each row, and a finally block closes the result set through that
 * SQLParam. Most of them log an SQLException and rethrow it. All methods are static and keep no
 * state between calls, so they can be called in any order. Three of them read the 'compatible'
 * parameter from v$parameter, and refreshOLAPCatalog runs a PL/SQL procedure instead of a query.
 */
package oracle.olap.awm.businessobject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.jdbc.driver.OracleResultSet;
import oracle.olap.awm.dataobject.SchemaDO;
import oracle.olap.awm.dataobject.SynonymDO;
import oracle.olap.awm.util.AwUtils;
import oracle.olap.awm.util.Logger;
import oracle.olap.awm.util.jdbc.SQLParam;
import oracle.olap.awm.util.jdbc.SQLWrapper;
import oracle.olap.awm.util.jdbc.plsql.PLSQLWrapper;

/**
 * Static-only helper class; every method depends only on its arguments and opens no connection of
 * its own.
 */
public class SchemaBO 
{
    /**
    * This method loads schemas that own cubes, using All_Olap2_Cubes and All_Olap2_Aw_Cubes.
    */
    public static Vector getSchemasOwningCubes(Connection conn) throws SQLException 
	{
        SQLParam resultsSqlParam = null;
        SchemaDO retdo = null;
        Vector allDOS = new Vector();
        OracleResultSet orset = null;
        
        // UNION merges the owners of both cube views and removes duplicates, and the single ORDER
        // BY sorts the merged list. The column alias schema_name is the name that
        // SchemaDO.fromResultSet reads.
        String sqlStatement =
		      "SELECT DISTINCT owner schema_name " +
		      "FROM   all_olap2_cubes " +
		      "UNION  " +
		      "SELECT DISTINCT aw_owner schema_name " +
		      "FROM all_olap2_aw_cubes ORDER BY schema_name";


        try {
            // The statement has no bind variables, so the execute overload without an SQLParam
            // array is used.
            resultsSqlParam = SQLWrapper.execute(conn,sqlStatement);
            orset = (OracleResultSet) resultsSqlParam.getResultSet();

            // add in available registered cubes
            while (orset.next())
            {
                retdo = SchemaDO.fromResultSet(orset);
                allDOS.addElement(retdo);
            }
        }
        catch (SQLException sqe) 
		{
            Logger.logError("SchemaBO.getSchemasOwningCubes", sqe);
            // fillInStackTrace resets the exception's trace to this frame before rethrowing, so
            // callers see this method as the origin.
            sqe.fillInStackTrace();
            throw sqe;
        }
        finally 
		{
            // resultsSqlParam is still null if execute itself threw, so the guard keeps the
            // finally block from failing on that path.
            if (resultsSqlParam != null)
			{
                resultsSqlParam.closeResultSet();
			}
        }
        return allDOS;
    }

    /**
    * This method loads schemas that have dimension objects registered,
    * using All_Olap2_Dimensions.
    */
    public static Vector getSchemasHavingDimensions(Connection conn) throws SQLException 
	{
        SQLParam resultsSqlParam = null;
        SchemaDO retdo = null;
        Vector allDOS = new Vector();
        OracleResultSet orset = null;
        
        // Same shape as the cube query, but it reads only one view, so DISTINCT alone removes
        // duplicate owners.
        String sqlStatement =
		      "SELECT DISTINCT owner schema_name " +
		      "FROM all_olap2_dimensions ORDER BY schema_name";

        try 
		{

             resultsSqlParam = SQLWrapper.execute(conn, sqlStatement);
             orset = (OracleResultSet) resultsSqlParam.getResultSet();

            // add in schemas having registered dimensions
            while (orset.next()) 
			{
               retdo = SchemaDO.fromResultSet(orset);
               allDOS.addElement(retdo);
            }

        } 
		catch (SQLException sqe) 
		{
            Logger.logError("SchemaBO.getSchemasHavingDimensions", sqe);
            sqe.fillInStackTrace();
            throw sqe;
        } 
		finally 
		{
            if (resultsSqlParam != null)
			{
                resultsSqlParam.closeResultSet();
			}
        }

        return allDOS;
    }

    /**
     * Populates a vector of schemas that own workspaces or are privileged to see them.
     * The method will use the passed in connection.
     * The upper-cased username is used for the grantee and granted role checks.
     */
    public static Vector getSchemasOwningWorkspaces(Connection dbConnection, String in_username)
        throws java.sql.SQLException {

    SQLParam resultsSqlParam = null;
    SchemaDO retdo = null;
    Vector allDOS = new Vector();
    OracleResultSet orset = null;
    
    // Three UNIONed parts produce the schema names. The first finds owners of AW$ tables on which
    // the user, PUBLIC, or a role granted to the user holds SELECT, excluding SYS. The second
    // returns the bound username itself when the user owns any AW$ table. The third lists every
    // non-SYS AW$ owner when v$enabledprivs has a row with priv_number -47. UNION removes
    // duplicates, and the final ORDER BY sorts the combined list.
    String sqlStatement =
                      "SELECT DISTINCT " +
                      "t.owner schema_name " +
                      "FROM all_tables t, " +
                      "all_tab_privs p " +
                      "WHERE t.table_name like 'AW$%' " +
                      "AND p.table_name = t.table_name " +
                      "AND p.table_schema = t.owner " +
                      "AND p.privilege = 'SELECT' " +
                      "AND (p.grantee = ? " +
                      "OR p.grantee = 'PUBLIC' " +
                      "OR EXISTS (SELECT   1 " +
                                 "FROM user_role_privs urp " +
                                 "WHERE urp.USERNAME = ? " +
                                 "AND urp.granted_role = p.grantee)) " +
                      "AND t.owner != 'SYS' " +
                      "UNION " +
                      "SELECT DISTINCT " +
                      "? schema_name " +
                      "FROM user_tables " +
                      "t WHERE t.table_name like 'AW$%' " +
                      "UNION  " +
                      "SELECT DISTINCT " +
                      "t.owner schema_name " +
                      "from all_tables t " +
                      "WHERE t.table_name like 'AW$%' " +
                      "and EXISTS  " +
                           "(SELECT NULL from v$enabledprivs WHERE priv_number = -47) " +
                      "and (t.owner != 'SYS') " +
                      "ORDER BY schema_name ";

        try {
           // in_username must be non-null. Uppercasing makes it match the dictionary's stored
           // names, for example "scott" is bound as "SCOTT".
           String username = in_username.toUpperCase();
           // The three markers in the statement are bound in order, first as p.grantee, then as
           // urp.USERNAME, then as the selected schema_name, which is why the same value appears
           // three times.
           resultsSqlParam = SQLWrapper.execute(dbConnection, sqlStatement, 
                               new SQLParam[]{new SQLParam(username), new SQLParam(username), new SQLParam(username)});
           orset = (OracleResultSet) resultsSqlParam.getResultSet();
           while (orset.next()) {
            retdo = SchemaDO.fromResultSet(orset);
            allDOS.addElement(retdo);
           }

        } catch (SQLException sqe) {
            Logger.logError("SchemaBO.getSchemasOwningWorkspaces", sqe);
            sqe.fillInStackTrace();
            throw sqe;

        } finally {
            if (resultsSqlParam != null){
                resultsSqlParam.closeResultSet();
			}
        }

        return allDOS;
    }

    /**
     * Returns a array of table names belonging to the schema passed in.
     * The method will use the passed in connection.
     */
    public static Vector getTablesForSchema(Connection dbConnection, 
		                                    String schemaname,
											String nameFilter)
        throws java.sql.SQLException {

        SQLParam resultsSqlParam = null;
        Vector allObjectNames = new Vector();
        OracleResultSet orset = null;
        String sqlStatement = null;
		StringBuffer sb = null;
		SQLParam[] params = null;
        
		// nameFilter must be non-null. An empty string means no filter, so only the owner is bound
		// and the LIKE clause is left out.
		if (nameFilter.length() == 0) {
			sqlStatement = "SELECT table_name object_name FROM all_tables WHERE owner = ? ORDER BY table_name";
			params = new SQLParam[]{new SQLParam(schemaname)};
		} else {
			sb = new StringBuffer();
			sb.append("SELECT table_name object_name FROM all_tables WHERE owner = ? AND table_name like ? ");
			sb.append("ORDER BY table_name");
			sqlStatement = sb.toString();
			// The filter is wrapped in % wildcards for a substring match, so "SALES" matches
			// "MY_SALES_FACT". The filter is not uppercased, so its case must match the stored
			// table names.
			params = new SQLParam[]{new SQLParam(schemaname), new SQLParam("%" + nameFilter + "%")};
		}

        try {
            
            resultsSqlParam = SQLWrapper.execute(dbConnection, sqlStatement, params);
            orset =  (OracleResultSet) resultsSqlParam.getResultSet();
            while (orset.next()) {
                // Only the aliased object_name column is read, so the Vector holds plain Strings
                // rather than data objects.
                allObjectNames.addElement(orset.getString("object_name"));
            }

        } catch (SQLException sqe) {
            Logger.logError("SchemaBO.getTablesForSchema", sqe);
            sqe.fillInStackTrace();
            throw sqe;

        } finally {
            if (resultsSqlParam != null){
                resultsSqlParam.closeResultSet();
			}
        }

        return allObjectNames;
    }

    /**
     * Returns a sorted list of Vector of schema objects using the passed connection.
     */
    public static Vector getSchemas(Connection in_dbCon) throws SQLException{
        SQLParam resultsSqlParam = null;
        SchemaDO tmpSchemaDO = null;
        Vector allDOS = new Vector();
        OracleResultSet orset = null;
        
        // Returns users that own at least one analytic workspace plus the connected user, who is
        // included through USER even when they own no workspace.
        String sqlStatement =
		      "SELECT username schema_name " +
		      "FROM all_users where username in " +
			  "(SELECT owner FROM all_aws) " +
			  "OR username = USER " +
			  "ORDER BY schema_name";

        try {
            resultsSqlParam = SQLWrapper.execute(in_dbCon, sqlStatement);
            orset = (OracleResultSet) resultsSqlParam.getResultSet();
            while (orset.next())
			{
               tmpSchemaDO = SchemaDO.fromResultSet(orset);
               allDOS.addElement(tmpSchemaDO);
            }

        }
        catch (SQLException sqe)
		{
            Logger.logError("SchemaBO.getSchemas", sqe);
            sqe.fillInStackTrace();
            throw sqe;
        }

        finally
		{
           if (resultsSqlParam != null)
		   {
               resultsSqlParam.closeResultSet();
		   }
        }
        return allDOS;
    }

    /**
     * Returns a array of column names belong to the table owner and tablename passed in.
     */
    public static Vector getColumnsForTable(Connection dbConnection,
		                                    String ownername,
											String tablename)
        throws java.sql.SQLException {

        SQLParam resultsSqlParam = null;
        Vector allObjectNames = new Vector();
        OracleResultSet orset = null;

        // Owner and table name are compared exactly as passed, with no case change. A mixed-case
        // argument therefore finds no columns and yields an empty Vector.
        String sqlStatement =
              "SELECT column_name " +
              "FROM all_tab_columns " +
              "WHERE owner = ? " +
              "AND table_name = ? " +
              "ORDER BY column_name";

        try {
            // Binds are positional, so the owner must come before the table name to match the two
            // markers.
            resultsSqlParam = SQLWrapper.execute(dbConnection, sqlStatement,  new SQLParam[]{new SQLParam(ownername), new SQLParam(tablename)});
            orset = (OracleResultSet) resultsSqlParam.getResultSet();
            while (orset.next()) {
                allObjectNames.addElement(orset.getString("column_name"));
            }

        } catch (SQLException sqe) {
            Logger.logError("SchemaBO.getColumnsForTable", sqe);
            sqe.fillInStackTrace();
            throw sqe;

        } finally {
            if (resultsSqlParam != null){
                resultsSqlParam.closeResultSet();
			}
        }

        return allObjectNames;

    }
    
	/**
     * Returns true if DB compatible mode equals "9.*" TRUE mode
     */
	public static boolean checkDBVersion(Connection conn)
	{
	    // ok stays false unless parsing succeeds and the major version is 9. It is also returned
	    // as false when an SQLException is caught, because this method does not rethrow.
	    int majorVersion = 0;
	    boolean ok = false;
	    SQLParam resultsSqlParam = null;  
	    String sql = "SELECT VALUE FROM v$parameter WHERE NAME='compatible'";
	    try{
	     	resultsSqlParam = SQLWrapper.execute(conn, sql);
	     	OracleResultSet orset = (OracleResultSet) resultsSqlParam.getResultSet();
	     	StringBuffer mode = null;
	     	// The loop keeps the last row's value. v$parameter holds a single 'compatible' row, so
	     	// this is that value.
	     	while (orset.next()){
	     		mode = new StringBuffer(orset.getString(1));
	     	}
	     	// The major version is the text before the first dot. For example, "9.2.0" gives idx
	     	// 1, substring "9", and majorVersion 9, so ok is true. "10.2.0" gives 10, so ok is
	     	// false.
	     	int idx = mode.indexOf("."); 
	     	String majorVString = mode.toString().substring(0,idx);
	     	majorVersion = Integer.decode(majorVString).intValue();
	     	if (majorVersion == 9) 
	     	    ok = true;
	     	else ok = false;
	     	
	    } catch (SQLException e) 
	    {
	        Logger.logError("SchemaBO.checkDBVersion", e);
	        e.fillInStackTrace();
	    }
	    finally
	    {
	        if (resultsSqlParam != null)
	        {
	            resultsSqlParam.closeResultSet();
	        }
	    }
	    return ok;
	}

    /**
     * Returns true if the DB compatible mode has major version > 10,
     * or major version 10 with minor version >= 2.
     */
	public static boolean isDbCompat10_2OrGreater(Connection conn){
	    int majorVersion = 0;
	    int minorVersion = 0;
	    // Stays false when an SQLException is caught, because the exception is logged and not
	    // rethrown. Callers cannot tell a failed query from an older version.
	    boolean is10_2OrMore = false;
	    SQLParam resultsSqlParam = null;  
	    String sql = "SELECT VALUE FROM v$parameter WHERE NAME='compatible'";
	    try{
	     	resultsSqlParam = SQLWrapper.execute(conn, sql);
	     	OracleResultSet orset = (OracleResultSet) resultsSqlParam.getResultSet();
	     	StringBuffer mode = null;
	     	String majorVString = null;
	     	String minorVString = null;
	     	while (orset.next()){
	     		mode = new StringBuffer(orset.getString(1));
	     	}
	     	// The version string is split into major and minor parts. Three shapes are handled: no
	     	// dot, one dot, or two or more dots. Any text after the second dot is ignored.
	     	int idx = mode.indexOf("."); 
	     	// No dot: the whole string is the major version and the minor is taken as 0. For
	     	// example, "11" gives 11.0, which counts as 10.2 or greater.
	     	if (idx == -1){
	     		majorVString = mode.toString();
	     		minorVString = "0";
	     		majorVersion = Integer.decode(majorVString).intValue();
	     		minorVersion = Integer.decode(minorVString).intValue();
	     	} else {
	     		int idx2 = mode.indexOf(".",idx+1);
	     		// One dot: the minor version is everything after it. For example, "10.1" gives
	     		// major 10 and minor 1, so the result is false.
	     		if (idx2 == -1){
	     		    majorVString = mode.toString().substring(0,idx);
	     		    minorVString = mode.toString().substring(idx + 1);
	     		    majorVersion = Integer.decode(majorVString).intValue();
	     		    minorVersion = Integer.decode(minorVString).intValue();
	     	    }  else {
	     	        majorVString = mode.toString().substring(0,idx);
	     		    minorVString = mode.toString().substring(idx + 1, idx2);
	     		    majorVersion = Integer.decode(majorVString).intValue();
	     		    minorVersion = Integer.decode(minorVString).intValue();
	     	    }
	     	}
	     	// check actual cases
	     	if (majorVersion > 10)
	     	    is10_2OrMore = true;
	     	else if (majorVersion == 10){
	     	    // Only major version 10 needs the minor check. Any higher major version already
	     	    // qualifies, and any lower one never does.
	     	    if (minorVersion >= 2)
	     	        is10_2OrMore = true;
	     	    else is10_2OrMore = false;	
	     	}
	     	else is10_2OrMore = false;
	     
	    } catch (SQLException e) 
	    {
	        Logger.logError("SchemaBO.isDbCompat10_2OrGreater", e);
	        e.fillInStackTrace();
	    }
	    finally
	    {
	        if (resultsSqlParam != null)
	        {
	            resultsSqlParam.closeResultSet();
	        }
	    }
	    return is10_2OrMore;
	}


	/**
	* Returns the DB compatible mode.
	*/
	public static String getDatabaseCompatibleMode(Connection conn)
			throws SQLException {
		// Unlike the boolean version checks, this method rethrows SQLException, so callers must
		// handle the failure themselves.
		SQLParam resultsSqlParam = null;
		String sql = "SELECT VALUE FROM v$parameter WHERE NAME='compatible'";
		try {
			resultsSqlParam = SQLWrapper.execute(conn, sql);
			OracleResultSet orset = (OracleResultSet) resultsSqlParam
					.getResultSet();
			// Returns from inside the loop on the first row. The finally block still runs, so the
			// result set is closed before the value reaches the caller.
			while (orset.next()) {
				return orset.getString(1);
			}
		} catch (SQLException e) {
			Logger.logError("SchemaBO.getDatabaseCompatibleMode", e);
			throw e;
		} finally {
			if (resultsSqlParam != null) {
				resultsSqlParam.closeResultSet();
			}
		}
		// This is reached only when the query returns no rows, in which case the empty string is
		// returned instead of null.
		return "";
	}

	/**
	* Returns the DB NLS_LANGUAGE.
	*/
	public static String getNLSLanguage(Connection conn)
			throws SQLException {
		SQLParam resultsSqlParam = null;
		String parameterName = "NLS_LANGUAGE";
		// The parameter name is a fixed string rather than caller input, so it is concatenated
		// into the SQL instead of being bound.
		String sql = "SELECT VALUE FROM nls_session_parameters WHERE PARAMETER='" + 
		    parameterName + "'";
		try {
			resultsSqlParam = SQLWrapper.execute(conn, sql);
			OracleResultSet orset = (OracleResultSet) resultsSqlParam
					.getResultSet();
			// Returns the session's value from the first row. If there are no rows, control falls
			// through to return the empty string.
			while (orset.next()) {
				return orset.getString(1);
			}
		} catch (SQLException e) {
			Logger.logError("SchemaBO.getNLSLanguage", e);
			throw e;
		} finally {
			if (resultsSqlParam != null) {
				resultsSqlParam.closeResultSet();
			}
		}
		return "";
	}

    /**
     * This method calls the cwm2_olap_metadata_refresh.mr_refresh procedure
     * to refresh the OLAP catalog.
     */
    public static void refreshOLAPCatalog(Connection conn) throws SQLException
    {
        // The procedure is called with no arguments. Its name is written to the log file first so
        // that the log records the PL/SQL call before it runs.
        String PLPackage = "cwm2_olap_metadata_refresh.mr_refresh";
        // write the package out for the log file
        AwUtils.writePLSQLToLogFile(PLPackage, null, null);
        // Any SQLException from the procedure goes straight to the caller without being logged
        // here, because there is no try block.
        PLSQLWrapper.execute(conn, null, PLPackage, null);
    }


    /**
     * Returns the names of the views owned by schemaname, sorted by name. A non-empty viewfilter
     * narrows the result by a substring match. viewfilter must be non-null.
     */
    public static Vector getViewsForSchema(Connection conn, 
	                            String schemaname,
								String viewfilter) throws SQLException 
	{
        SQLParam resultsSqlParam = null;
        Vector allObjectNames = new Vector();
        OracleResultSet orset = null;
        String sqlStatement = null;
		StringBuffer sb = null;
		SQLParam[] params = null;
        
		if (viewfilter.length() == 0){
		    sb = new StringBuffer();
		    sb.append("SELECT view_name FROM all_views where owner = ?");
			sb.append(" order by view_name");
			sqlStatement = sb.toString();
			params = new SQLParam[]{new SQLParam(schemaname)};
		} else {
		    sb = new StringBuffer();
		    sb.append("SELECT view_name FROM all_views WHERE owner = ? ");
		    sb.append("AND view_name like ? ");
			sb.append("order by view_name");
			sqlStatement = sb.toString();
			// Wrapping in % makes the LIKE a substring match, as in getTablesForSchema. For
			// example, "CUBE" matches "V_CUBE_DATA".
			params = new SQLParam[]{new SQLParam(schemaname), new SQLParam("%" + viewfilter + "%")};
		}

        try {
            resultsSqlParam = SQLWrapper.execute(conn, sqlStatement, params);
            orset = (OracleResultSet) resultsSqlParam.getResultSet();

            // add in the view names
            while (orset.next())
			{
               // The column is fetched by its unaliased dictionary name, VIEW_NAME, so each
               // element is a plain String.
               allObjectNames.addElement(orset.getString("VIEW_NAME"));
            }
        }
        catch (SQLException sqe)
		{
            // Unlike the schema queries, this method rethrows without logging, so logging is left
            // to the caller.
            sqe.fillInStackTrace();
            throw sqe;
        }
        finally
		{
            if (resultsSqlParam != null)
			{
                resultsSqlParam.closeResultSet();
			}
        }
        return allObjectNames;
	}

    /**
     * Returns SynonymDO objects for schemaname's synonyms, optionally filtered by substring. The
     * results are not sorted, because neither statement has an ORDER BY. synfilter must be
     * non-null.
     */
    public static Vector getSynonymsForSchema(Connection conn, 
	                            String schemaname,
								String synfilter) throws SQLException 
	{
        SQLParam resultsSqlParam = null;
        Vector allSynonyms = new Vector();
        OracleResultSet orset = null;
        String sqlStatement = null;
		StringBuffer sb = null;
		SQLParam[] params = null;
        
		if (synfilter.length() == 0){
		    // Excludes synonyms whose names start with '/' or 'COM/'. It also drops synonyms
		    // pointing into the listed system-owned schemas, so only user-level targets remain.
		    sqlStatement = "SELECT synonym_name name, table_owner, table_name FROM all_synonyms where owner = ? " +
          "and not synonym_name like '/%' " +
          "and not synonym_name like '/%' " +
          "and not synonym_name like 'COM/%' " +
          "and not table_owner in ('CTXSYS', 'DMSYS', 'OLAPSYS', 'ORDSYS', 'SYS', 'WMSYS')";
		    params = new SQLParam[]{new SQLParam(schemaname)};
		} else {
		    sb = new StringBuffer();
		    sb.append("SELECT synonym_name name, table_owner, table_name FROM all_synonyms where owner = ? ");
		    sb.append("and synonym_name like ? ");
		    sb.append("and not synonym_name like '/%' ");
		    sb.append("and not synonym_name like '/%' ");
		    sb.append("and not synonym_name like 'COM/%' ");
		    sb.append("and not table_owner in ('CTXSYS', 'DMSYS', 'OLAPSYS', 'ORDSYS', 'SYS', 'WMSYS')");
			sqlStatement = sb.toString();
			params = new SQLParam[]{new SQLParam(schemaname), new SQLParam("%" + synfilter + "%")};
		}

        try {
            resultsSqlParam = SQLWrapper.execute(conn, sqlStatement, params);
            orset = (OracleResultSet) resultsSqlParam.getResultSet();

            // add in the synonyms
            while (orset.next())
			{
                // One SynonymDO is built per row, which keeps the target owner and table alongside
                // the synonym name.
                SynonymDO syndo = SynonymDO.fromResultSet(orset);
                allSynonyms.addElement(syndo);
            }
        }
        catch (SQLException sqe)
		{
            sqe.fillInStackTrace();
            throw sqe;
        }
        finally
		{
            if (resultsSqlParam != null)
			{
                resultsSqlParam.closeResultSet();
			}
        }
        return allSynonyms;
	}

    /**
     * Looks up one synonym by exact owner and name. Returns null when no row matches.
     */
    public static SynonymDO getSynonym(Connection conn, 
	                            String schemaname,
								String synname) throws SQLException 
	{
        SQLParam resultsSqlParam = null;
        SynonymDO syndo = null;
        OracleResultSet orset = null;
        String sqlStatement = "SELECT synonym_name name, table_owner, table_name FROM all_synonyms where owner = ? and synonym_name = ? "; 
		 
        try {
            resultsSqlParam = SQLWrapper.execute(conn, sqlStatement, 
                new SQLParam[]{new SQLParam(schemaname), new SQLParam(synname)});
            orset = (OracleResultSet) resultsSqlParam.getResultSet();

            // keep the last matching synonym
            while (orset.next())
			{
                syndo = SynonymDO.fromResultSet(orset);
            }
        }
        catch (SQLException sqe)
		{
            sqe.fillInStackTrace();
            throw sqe;
        }
        finally
		{
            if (resultsSqlParam != null)
			{
                resultsSqlParam.closeResultSet();
			}
        }
        return syndo;
	}

    /**
     * Resolves a synonym to its target as "OWNER.TABLE". For example, a synonym pointing at table
     * SALES in schema SH yields "SH.SALES". Returns null when the synonym is not found.
     */
    public static String getTableNameForSynonym(Connection conn, 
	                            String schemaname,
								String synName) throws SQLException 
	{
        SQLParam resultsSqlParam = null;
        OracleResultSet orset = null;
        String sqlStatement = "SELECT table_owner, table_name FROM all_synonyms where owner = ? and synonym_name = ?"; 
		String owner = null;
		String tabName = null;
        try {
            resultsSqlParam = SQLWrapper.execute(conn, sqlStatement, 
                new SQLParam[]{new SQLParam(schemaname), new SQLParam(synName)});
            orset = (OracleResultSet) resultsSqlParam.getResultSet();
            // Only the first row is read. The return inside the try still runs the finally block,
            // so the result set is closed on both the found and the not-found paths.
            if (orset.next())
			{
                owner = orset.getString("TABLE_OWNER");
                tabName = orset.getString("TABLE_NAME");
				return owner + "." + tabName;
            } else return null;
        }
        catch (SQLException sqe)
		{
            sqe.fillInStackTrace();
            throw sqe;
        }
        finally
		{
            if (resultsSqlParam != null)
			{
                resultsSqlParam.closeResultSet();
			}
        }
	}
}
