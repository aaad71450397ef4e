package oracle.jdbc.driver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the vendor JDBC driver, which can't be had here. It takes the vendor's thin URL
 * jdbc:oracle:thin:@//HOST:PORT/DATABASE, opens the connection through PostgreSQL's driver at the
 * same host, port and database, and wraps it so that every result set is an OracleResultSet.
 */
public class OracleDriver implements Driver
{
    private static final String PREFIX = "jdbc:oracle:thin:@//";

    static
    {
        try
        {
            DriverManager.registerDriver(new OracleDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        String postgresUrl = "jdbc:postgresql://" + url.substring(PREFIX.length());
        return (Connection) wrap(new org.postgresql.Driver().connect(postgresUrl, info), Connection.class);
    }

    /**
     * Wraps a connection, statement or result set so that the statements and result sets it hands
     * back are wrapped in turn; a result set takes the OracleResultSet type.
     */
    private static Object wrap(Object target, Class<?> type)
    {
        Class<?> wrapperType = ResultSet.class.isAssignableFrom(type) ? OracleResultSet.class : type;
        return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] {wrapperType},
            (proxy, method, args) -> {
                Object result;
                try
                {
                    result = method.invoke(target, args);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
                Class<?> returned = method.getReturnType();
                boolean wrapped = Statement.class.isAssignableFrom(returned)
                                  || ResultSet.class.isAssignableFrom(returned);
                return result != null && wrapped ? wrap(result, returned) : result;
            });
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
