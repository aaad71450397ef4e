package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

/**
 * A synonym of a Synonyms folder, shown by name.
 */
public class ViewItem extends TableItem
{
    public ViewItem(JDBCSynonym synonym)
    {
        super(synonym);
    }
}
