package oracle.jdbc.driver;

import java.sql.ResultSet;

/**
 * Stand-in for the vendor JDBC driver's result set type, which can't be had here. Every result
 * set that OracleDriver hands back is one of these; it adds nothing to java.sql.ResultSet.
 */
public interface OracleResultSet extends ResultSet
{
}
