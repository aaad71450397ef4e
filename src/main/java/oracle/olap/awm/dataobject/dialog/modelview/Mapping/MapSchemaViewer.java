package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.bali.ewt.dTree.DTree;
import oracle.bali.ewt.dTree.DTreeItem;
import oracle.olap.awm.businessobject.SchemaBO;
import oracle.olap.awm.dataobject.SchemaDO;

/**
 * The mapping schema tree: a node per schema of SchemaBO.getSchemas with its Tables and Synonyms
 * folders, and a PUBLIC node with the public synonyms.
 */
public class MapSchemaViewer extends DTree
{
    /**
     * @param showTableWithColumns - whether tables and synonyms expand to their columns
     */
    public MapSchemaViewer(Connection conn, boolean showTableWithColumns) throws SQLException
    {
        m_showTableWithColumns = showTableWithColumns;
        for (Object schemaDO : SchemaBO.getSchemas(conn))
        {
            AWMMappingSchema schema = new AWMMappingSchema(((SchemaDO) schemaDO).getName(), conn, false);
            DTreeItem node = new DTreeItem(schema.getName());
            node.addItem(new TableFolderItem(schema));
            node.addItem(new SynonymFolderItem(schema));
            addItem(node);
        }
        DTreeItem publicNode = new DTreeItem("PUBLIC");
        publicNode.addItem(new SynonymFolderItem(new AWMMappingSchema("PUBLIC", conn, true)));
        addItem(publicNode);
    }

    public boolean showTableWithColumns()
    {
        return m_showTableWithColumns;
    }

    private final boolean m_showTableWithColumns;
}
