package oracle.olap.awm.dataobject;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A synonym: its name and the owner and name of the table it stands for.
 */
public class SynonymDO
{
    /**
     * Reads the synonym from the current row's name, table_owner and table_name columns.
     */
    public static SynonymDO fromResultSet(ResultSet rs) throws SQLException
    {
        SynonymDO syndo = new SynonymDO();
        syndo.m_name = rs.getString("name");
        syndo.m_tableOwner = rs.getString("table_owner");
        syndo.m_tableName = rs.getString("table_name");
        return syndo;
    }

    public String getName()
    {
        return m_name;
    }

    public String getTableOwner()
    {
        return m_tableOwner;
    }

    public String getTableName()
    {
        return m_tableName;
    }

    private String m_name;
    private String m_tableOwner;
    private String m_tableName;
}
