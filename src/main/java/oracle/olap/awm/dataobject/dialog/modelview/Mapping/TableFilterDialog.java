/*
 * Wraps a TableFilterDialogPanel in a resizable threaded dialog; callers run it, then read the
 * entered text through getFilter, which asks the panel.
 */
package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import java.awt.Frame;

import oracle.olap.awm.ui.dialog.ThreadedDialog;

public class TableFilterDialog extends ThreadedDialog
{
	public TableFilterDialog(Frame parent, String title, int choice, String schemaName)
	{
		super(parent, title, 7);
		setResizable(true);
		m_parent = parent;
		m_dialogType=choice;
		m_schemaName=schemaName;
		// The panel gets the caller's dialog type (1 from the table folder, 3 from the synonym
		// folder) and the schema name.
		m_panel = new TableFilterDialogPanel(this, "awmmod_cs_dlg_create_filtered_list", m_dialogType, m_schemaName);
        setContent(m_panel);
	}
    public String getFilter()
    {
        return m_panel.getFilter();
    }

	private Frame m_parent;
	private TableFilterDialogPanel m_panel;
	private int m_dialogType;
	private String m_schemaName;
    private int m_filterChoice = 1;

}
