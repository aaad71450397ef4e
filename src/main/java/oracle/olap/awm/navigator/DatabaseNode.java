package oracle.olap.awm.navigator;

import oracle.olap.awm.dataobject.DatabaseDO;

/**
 * The navigator's node of a connected database.
 */
public class DatabaseNode
{
    public DatabaseNode(DatabaseDO databaseDO)
    {
        m_databaseDO = databaseDO;
    }

    public DatabaseDO getDatabaseDO()
    {
        return m_databaseDO;
    }

    private final DatabaseDO m_databaseDO;
}
