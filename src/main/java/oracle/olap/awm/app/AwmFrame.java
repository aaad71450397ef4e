package oracle.olap.awm.app;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.olap.awm.dataobject.DatabaseDO;
import oracle.olap.awm.dataobject.dialog.modelview.Mapping.MapSchemaViewer;
import oracle.olap.awm.navigator.DatabaseNode;
import oracle.olap.awm.navigator.Navigator;
import oracle.olap.awm.util.MiscUtils;
import oracle.olap.awm.util.ResourceUtils;

/**
 * The main window: the mapping schema tree of the connected database.
 * <p>
 * Settings, as system properties: awm.url (default jdbc:oracle:thin:@//localhost:5432/mapping),
 * awm.user (DEMO), awm.password (demo), and awm.columns (true): whether tables and synonyms
 * expand to their columns.
 */
public class AwmFrame extends JFrame
{
    public AwmFrame(Connection conn, boolean showTableWithColumns) throws SQLException
    {
        super(ResourceUtils.getString("APP.TITLE"));
        s_instance = this;
        m_navigator = new Navigator(new DatabaseNode(new DatabaseDO()));
        getContentPane().add(new JScrollPane(new MapSchemaViewer(conn, showTableWithColumns)));
        // The glass pane takes the mouse while input is frozen.
        getGlassPane().addMouseListener(new MouseAdapter() {});
        getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setSize(420, 560);
    }

    public static AwmFrame getInstance()
    {
        return s_instance;
    }

    public Navigator getNavigator()
    {
        return m_navigator;
    }

    /**
     * While frozen, the window takes no mouse input and shows the wait cursor.
     */
    public void freezeInput(boolean freeze)
    {
        getGlassPane().setVisible(freeze);
    }

    /**
     * Opens the connection that the settings name.
     */
    public static Connection connect() throws SQLException
    {
        return DriverManager.getConnection(System.getProperty("awm.url", "jdbc:oracle:thin:@//localhost:5432/mapping"),
                                           System.getProperty("awm.user", "DEMO"),
                                           System.getProperty("awm.password", "demo"));
    }

    public static void main(String[] args)
    {
        boolean showTableWithColumns = Boolean.parseBoolean(System.getProperty("awm.columns", "true"));
        SwingUtilities.invokeLater(() -> {
            try
            {
                AwmFrame frame = new AwmFrame(connect(), showTableWithColumns);
                frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
                frame.setVisible(true);
            }
            catch (SQLException e)
            {
                MiscUtils.showError(e);
                System.exit(1);
            }
        });
    }

    private static AwmFrame s_instance;
    private final Navigator m_navigator;
}
