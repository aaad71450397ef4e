package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import java.sql.Connection;

import oracle.bali.dbUI.db.Schema;

/**
 * A schema of the mapping tree, with the connection that lists its objects. The public-synonym
 * schema stands for the synonyms owned by PUBLIC.
 */
public class AWMMappingSchema implements Schema
{
    public AWMMappingSchema(String name, Connection connection, boolean publicSynonym)
    {
        m_name = name;
        m_connection = connection;
        m_publicSynonym = publicSynonym;
    }

    public String getName()
    {
        return m_name;
    }

    public Connection getConnection()
    {
        return m_connection;
    }

    public boolean isPublicSynonym()
    {
        return m_publicSynonym;
    }

    private final String m_name;
    private final Connection m_connection;
    private final boolean m_publicSynonym;
}
