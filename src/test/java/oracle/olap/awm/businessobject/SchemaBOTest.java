/*
 * Checks SchemaBO's queries against a database laid out with known schemas, tables, views,
 * synonyms and catalog rows. The tests share one connection, opened from AwmFrame's settings
 * before they run and closed after. Most tests compare the returned names with fixed lists. Tests
 * that change data either use their own connection or restore the data in a finally block, so the
 * fixed lists hold in any test order. One test captures the program's log to check that a failing
 * query is logged before the exception is thrown.
 */
package oracle.olap.awm.businessobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import oracle.olap.awm.app.AwmFrame;
import oracle.olap.awm.dataobject.SchemaDO;
import oracle.olap.awm.dataobject.SynonymDO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SchemaBO against the stand-in database that stubs/db/setup.sh lays, connected as its settings
 * say (user DEMO).
 */
public class SchemaBOTest
{
    /**
     * Shared by every test except versionChecksParseEachForm and failingStatementsAreLogged, which
     * open their own connections.
     */
    private static Connection s_conn;

    @BeforeClass
    public static void connect() throws SQLException
    {
        s_conn = AwmFrame.connect();
    }

    @AfterClass
    public static void close() throws SQLException
    {
        s_conn.close();
    }

    /**
     * Keeps the returned order, so the schema tests also check that SchemaBO sorts its result.
     */
    private static List<String> names(Vector schemaDOs)
    {
        List<String> names = new ArrayList<String>();
        for (Object schemaDO : schemaDOs)
        {
            names.add(((SchemaDO) schemaDO).getName());
        }
        return names;
    }

    /**
     * Sorts the names, so the synonym tests check only which synonyms come back, not their order.
     */
    private static List<String> synonymNames(Vector synonymDOs)
    {
        List<String> names = new ArrayList<String>();
        for (Object synonymDO : synonymDOs)
        {
            names.add(((SynonymDO) synonymDO).getName());
        }
        Collections.sort(names);
        return names;
    }

    private static void update(Connection conn, String sql, String... values) throws SQLException
    {
        // Binds each value as a string to placeholders 1, 2 and so on, then closes the statement.
        try (PreparedStatement statement = conn.prepareStatement(sql))
        {
            for (int i = 0; i < values.length; i++)
            {
                statement.setString(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    @Test
    public void schemasOwningCubesMergesBothCatalogViews() throws SQLException
    {
        assertEquals(Arrays.asList("DEMO", "GLOBAL"), names(SchemaBO.getSchemasOwningCubes(s_conn)));
    }

    @Test
    public void schemasHavingDimensions() throws SQLException
    {
        assertEquals(Arrays.asList("DEMO", "GLOBAL"), names(SchemaBO.getSchemasHavingDimensions(s_conn)));
    }

    @Test
    public void schemasOwningWorkspacesTakesOwnAndGrantedWorkspaces() throws SQLException
    {
        assertEquals(Arrays.asList("DEMO", "GLOBAL"), names(SchemaBO.getSchemasOwningWorkspaces(s_conn, "demo")));
    }

    @Test
    public void schemasAreWorkspaceOwnersAndTheUser() throws SQLException
    {
        assertEquals(Arrays.asList("DEMO", "GLOBAL"), names(SchemaBO.getSchemas(s_conn)));
    }

    @Test
    public void tablesForSchemaWithAndWithoutFilter() throws SQLException
    {
        assertEquals(Arrays.asList("AW$DEMO", "DEPT", "EMP", "EMP_HISTORY"),
                     SchemaBO.getTablesForSchema(s_conn, "DEMO", ""));
        // The filter "EMP" narrows the four tables to EMP and EMP_HISTORY.
        assertEquals(Arrays.asList("EMP", "EMP_HISTORY"), SchemaBO.getTablesForSchema(s_conn, "DEMO", "EMP"));
    }

    @Test
    public void viewsForSchemaWithAndWithoutFilter() throws SQLException
    {
        assertEquals(Arrays.asList("DEPT_VIEW", "EMP_DEPT_VIEW", "EMP_VIEW"),
                     SchemaBO.getViewsForSchema(s_conn, "DEMO", ""));
        assertEquals(Arrays.asList("EMP_DEPT_VIEW", "EMP_VIEW"), SchemaBO.getViewsForSchema(s_conn, "DEMO", "EMP"));
    }

    @Test
    public void synonymsForSchemaLeaveOutSlashedAndSystemOnes() throws SQLException
    {
        assertEquals(Arrays.asList("DEPARTMENTS", "EMPLOYEES", "EMP_SYN"),
                     synonymNames(SchemaBO.getSynonymsForSchema(s_conn, "DEMO", "")));
        assertEquals(Arrays.asList("EMPLOYEES", "EMP_SYN"),
                     synonymNames(SchemaBO.getSynonymsForSchema(s_conn, "DEMO", "EMP")));
        // PUBLIC is asked for like any other schema, the same way the mapping tree's PUBLIC node
        // asks for it.
        assertEquals(Arrays.asList("DEPT", "GLOBAL_AW"),
                     synonymNames(SchemaBO.getSynonymsForSchema(s_conn, "PUBLIC", "")));
    }

    @Test
    public void columnsForTable() throws SQLException
    {
        assertEquals(Arrays.asList("DEPTNO", "EMPNO", "ENAME"), SchemaBO.getColumnsForTable(s_conn, "DEMO", "EMP"));
    }

    @Test
    public void synonymFoundOrNull() throws SQLException
    {
        SynonymDO synonym = SchemaBO.getSynonym(s_conn, "DEMO", "EMPLOYEES");
        assertEquals("EMPLOYEES", synonym.getName());
        assertEquals("DEMO", synonym.getTableOwner());
        assertEquals("EMP", synonym.getTableName());
        // An unknown synonym gives null rather than an exception.
        assertNull(SchemaBO.getSynonym(s_conn, "DEMO", "NO_SUCH_SYNONYM"));
    }

    @Test
    public void tableNameForSynonymFoundOrNull() throws SQLException
    {
        // The result joins owner and table with a dot, e.g. "GLOBAL.AW$GLOBAL".
        assertEquals("GLOBAL.AW$GLOBAL", SchemaBO.getTableNameForSynonym(s_conn, "PUBLIC", "GLOBAL_AW"));
        assertNull(SchemaBO.getTableNameForSynonym(s_conn, "DEMO", "NO_SUCH_SYNONYM"));
    }

    @Test
    public void compatibleModeIsTheServerVersion() throws SQLException
    {
        String mode = SchemaBO.getDatabaseCompatibleMode(s_conn);
        // The real server reports a mode such as "16.2", so checkDBVersion is false and the 10.2
        // check is true.
        assertTrue(mode, mode.matches("1[5-9]\\.\\d+"));
        assertFalse(SchemaBO.checkDBVersion(s_conn));
        assertTrue(SchemaBO.isDbCompat10_2OrGreater(s_conn));
    }

    /**
     * A temporary v$parameter, which comes first on the search path, gives other modes.
     */
    @Test
    public void versionChecksParseEachForm() throws SQLException
    {
        // The temporary table belongs only to this connection's session, so s_conn and the other
        // tests still read the real v$parameter, and it goes away when the try block closes conn.
        try (Connection conn = AwmFrame.connect())
        {
            update(conn, "CREATE TEMPORARY TABLE v$parameter (name text, value text)");
            // mode, checkDBVersion, isDbCompat10_2OrGreater; checkDBVersion needs a dot
            String[][] cases = {{"9.2.0", "true", "false"}, {"10", null, "false"}, {"10.1", "false", "false"},
                                {"10.2.0", "false", "true"}, {"11", null, "true"}};
            for (String[] c : cases)
            {
                update(conn, "DELETE FROM v$parameter");
                update(conn, "INSERT INTO v$parameter VALUES ('compatible', ?)", c[0]);
                // For example, "10.2.0" makes checkDBVersion false and isDbCompat10_2OrGreater
                // true, while "10" and "11" skip checkDBVersion because c[1] is null.
                if (c[1] != null)
                {
                    assertEquals(c[0], Boolean.parseBoolean(c[1]), SchemaBO.checkDBVersion(conn));
                }
                assertEquals(c[0], Boolean.parseBoolean(c[2]), SchemaBO.isDbCompat10_2OrGreater(conn));
            }
            update(conn, "DELETE FROM v$parameter");
            // With no 'compatible' row, the mode is the empty string.
            assertEquals("", SchemaBO.getDatabaseCompatibleMode(conn));
        }
    }

    @Test
    public void nlsLanguageIsTheServersMessageLanguage() throws SQLException
    {
        // The same connection reports its message language, which is the value SchemaBO must
        // return.
        try (ResultSet rs = s_conn.createStatement().executeQuery("SHOW lc_messages"))
        {
            rs.next();
            assertEquals(rs.getString(1), SchemaBO.getNLSLanguage(s_conn));
        }
    }

    @Test
    public void refreshOLAPCatalogShowsNewlyRegisteredCubes() throws SQLException
    {
        // The new cube row goes into the registry, which is not yet visible through the catalog
        // views.
        update(s_conn, "INSERT INTO olap_cube_registry VALUES (?, ?)", "NEW_OWNER", "NEW_CUBE");
        try
        {
            // Before the refresh, the catalog still lists only the old owners.
            assertFalse(names(SchemaBO.getSchemasOwningCubes(s_conn)).contains("NEW_OWNER"));
            SchemaBO.refreshOLAPCatalog(s_conn);
            assertEquals(Arrays.asList("DEMO", "GLOBAL", "NEW_OWNER"), names(SchemaBO.getSchemasOwningCubes(s_conn)));
        }
        finally
        {
            // Removing the row and refreshing again puts the catalog back, so
            // schemasOwningCubesMergesBothCatalogViews still sees exactly DEMO and GLOBAL.
            update(s_conn, "DELETE FROM olap_cube_registry WHERE owner = ?", "NEW_OWNER");
            SchemaBO.refreshOLAPCatalog(s_conn);
        }
    }

    @Test
    public void failingStatementsAreLogged() throws SQLException
    {
        final List<String> logged = new ArrayList<String>();
        // Collects each record's message, which for Logger.logError is the place name passed as
        // its first argument.
        Handler handler = new Handler()
        {
            public void publish(LogRecord record)
            {
                logged.add(record.getMessage());
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        };
        // This is the same logger that the program's Logger writes to.
        java.util.logging.Logger.getLogger("oracle.olap.awm").addHandler(handler);
        Connection closed = AwmFrame.connect();
        // Closing the connection first makes the query in getSchemas fail.
        closed.close();
        try
        {
            SchemaBO.getSchemas(closed);
            fail("no exception");
        }
        catch (SQLException expected)
        {
            // Exactly one record, named for the failing method, shows the error was logged once
            // before it was thrown.
            assertEquals(Arrays.asList("SchemaBO.getSchemas"), logged);
        }
        finally
        {
            // Removed in finally so later tests do not collect into this list.
            java.util.logging.Logger.getLogger("oracle.olap.awm").removeHandler(handler);
        }
    }
}
