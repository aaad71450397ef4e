package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.olap.awm.app.AwmFrame;
import oracle.olap.awm.dataobject.DatabaseDO;
import oracle.olap.awm.ui.dialog.ThreadedDialog;
import oracle.olap.awm.util.ResourceUtils;

/**
 * The content of TableFilterDialog: a text field for the part of the names to show, which starts
 * from the schema's current filter.
 */
public class TableFilterDialogPanel extends JPanel
{
    /**
     * @param dialog - the dialog that shows the panel
     * @param helpTopic - the dialog's help topic; the program has no help
     * @param dialogType - 3 filters synonyms, any other type tables
     * @param schemaName - the upper-cased schema name that keys the filter
     */
    public TableFilterDialogPanel(ThreadedDialog dialog, String helpTopic, int dialogType, String schemaName)
    {
        super(new BorderLayout(0, 6));
        DatabaseDO databaseDO = AwmFrame.getInstance().getNavigator().getSelectedNode().getDatabaseDO();
        boolean synonyms = dialogType == 3;
        String label = ResourceUtils.getString(synonyms ? "MODELER.MAPPING.FILTER.DIALOG.SYNONYMS.LABEL"
                                                        : "MODELER.MAPPING.FILTER.DIALOG.TABLES.LABEL");
        m_filterField = new JTextField(synonyms ? databaseDO.getSynonymFilterForSchema(schemaName)
                                                : databaseDO.getTableFilterForSchema(schemaName), 24);
        JLabel filterLabel = new JLabel(MessageFormat.format(label, schemaName));
        filterLabel.setLabelFor(m_filterField);
        add(filterLabel, BorderLayout.NORTH);
        add(m_filterField, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
    }

    public String getFilter()
    {
        return m_filterField.getText();
    }

    private final JTextField m_filterField;
}
