package oracle.olap.awm.navigator;

/**
 * The navigator of the main window. It holds the connected database, the one node there is, and
 * that node is always the selected one.
 */
public class Navigator
{
    public Navigator(DatabaseNode node)
    {
        m_selectedNode = node;
    }

    public DatabaseNode getSelectedNode()
    {
        return m_selectedNode;
    }

    private final DatabaseNode m_selectedNode;
}
