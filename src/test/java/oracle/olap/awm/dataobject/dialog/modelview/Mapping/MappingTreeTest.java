/*
 * Drives the mapping schema tree end to end, as a user would. Each test builds an AwmFrame on a
 * new connection, takes the MapSchemaViewer from the frame's scroll pane, and works it through
 * expansion, right-click popups and the filter dialog. It then checks labels, item classes, model
 * events and the glass pane. All Swing access runs on the event thread through onEdt, which waits
 * for the result. Menu clicks that open a modal dialog are queued with invokeLater instead,
 * because that dialog holds the event thread until answered. close disposes the frame and closes
 * the connection after each test.
 */
package oracle.olap.awm.dataobject.dialog.modelview.Mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dTree.DTreeItem;
import oracle.bali.ewt.model.OneDModelEvent;
import oracle.olap.awm.app.AwmFrame;

import org.junit.After;
import org.junit.Test;

/**
 * The mapping schema tree as the start joins it, on the stand-in database, under a display.
 */
public class MappingTreeTest
{
    /**
     * The connection given to start. close closes it, and tests also use it to run DDL straight
     * against the database.
     */
    private Connection m_conn;
    private AwmFrame m_frame;
    /**
     * Found by layout, not by name: the content pane's first child must be a JScrollPane whose
     * view is a MapSchemaViewer, or the casts throw ClassCastException.
     */
    private MapSchemaViewer m_tree;

    private void start(Connection conn, boolean showTableWithColumns) throws Exception
    {
        m_conn = conn;
        // The frame is built and shown on the event thread, and start returns only once it is
        // visible.
        m_frame = onEdt(() -> {
            AwmFrame frame = new AwmFrame(conn, showTableWithColumns);
            frame.setVisible(true);
            return frame;
        });
        m_tree = (MapSchemaViewer) ((JScrollPane) m_frame.getContentPane().getComponent(0)).getViewport().getView();
    }

    @After
    public void close() throws Exception
    {
        // Runs after every test, and the restarting tests also call it before their second start.
        // The @After call then acts on the second frame and connection.
        onEdt(() -> {
            m_frame.dispose();
            return null;
        });
        m_conn.close();
    }

    private static <T> T onEdt(Callable<T> task) throws Exception
    {
        // The list is a holder because the lambda may capture only effectively final locals.
        // invokeAndWait returns only after the task ran, so get(0) finds the result.
        List<T> result = new ArrayList<T>();
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                try
                {
                    result.add(task.call());
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            });
        }
        catch (InvocationTargetException e)
        {
            throw (Exception) e.getCause().getCause();
        }
        return result.get(0);
    }

    /** The item at the end of the path of labels, from a root of the tree. */
    private DTreeItem item(String... path) throws Exception
    {
        // Walks the path one label per level and keeps the first child whose label matches. For
        // example, ("DEMO", "Tables") finds the root DEMO and then its child Tables. Nothing is
        // expanded here, so only children already in the tree are searched. A level with no match
        // fails with the whole path in the message.
        return onEdt(() -> {
            DTreeItem found = null;
            for (String label : path)
            {
                // A null found means the first label, so the search is among the tree's roots.
                int count = found == null ? m_tree.getItemCount() : found.getItemCount();
                DTreeItem parent = found;
                found = null;
                for (int i = 0; i < count && found == null; i++)
                {
                    DTreeItem item = parent == null ? m_tree.getItem(i) : parent.getItem(i);
                    found = label.equals(item.getLabel()) ? item : null;
                }
                if (found == null)
                {
                    throw new AssertionError(Arrays.asList(path) + " not found");
                }
            }
            return found;
        });
    }

    /** Expands each item along the path, as a user opens it row by row. */
    private DTreeItem expand(String... path) throws Exception
    {
        DTreeItem item = null;
        // Expands each prefix in turn: ("DEMO", "Tables") opens DEMO, then DEMO/Tables. This way
        // each parent's children are listed before the next label is looked up.
        for (int i = 1; i <= path.length; i++)
        {
            item = item(Arrays.copyOf(path, i));
            setExpanded(item, true);
        }
        return item;
    }

    private static void setExpanded(DTreeItem item, boolean expand) throws Exception
    {
        onEdt(() -> {
            item.setExpanded(expand);
            return null;
        });
    }

    private static List<String> labels(DTreeItem item) throws Exception
    {
        return onEdt(() -> {
            List<String> labels = new ArrayList<String>();
            for (int i = 0; i < item.getItemCount(); i++)
            {
                labels.add(item.getItem(i).getLabel());
            }
            return labels;
        });
    }

    /** Presses mouse button 3 on the item's label and returns the popup menu shown. */
    private JPopupMenu popup(DTreeItem item) throws Exception
    {
        return onEdt(() -> {
            // A synthetic button-3 press, 30 right and 5 down from the item's origin, so it lands
            // past the icon on the label. The item's coordinates are used directly as the tree's,
            // so this holds only while the tree has no border inset. The popup is then read back
            // as the first element of the menu selection path, which assumes the press showed it
            // synchronously.
            m_tree.dispatchEvent(new MouseEvent(m_tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                                InputEvent.BUTTON3_DOWN_MASK, item.getX() + 30, item.getY() + 5,
                                                1, true, MouseEvent.BUTTON3));
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            JPopupMenu popup = (JPopupMenu) path[0];
            assertTrue(popup.isShowing());
            return popup;
        });
    }

    private static List<String> texts(JPopupMenu popup)
    {
        List<String> texts = new ArrayList<String>();
        for (Component c : popup.getComponents())
        {
            // Every child is cast to JMenuItem, so a popup holding any other component, such as a
            // separator, throws here.
            texts.add(((JMenuItem) c).getText());
        }
        return texts;
    }

    private static <T extends Component> T find(Container container, Class<T> type, String text)
    {
        // Depth-first search that returns the first match in component order, or null. A null text
        // matches any component of the type. A non-null text casts the candidate to
        // AbstractButton, so then the type must be a button type.
        for (Component c : container.getComponents())
        {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
            {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /** Waits for a shown modal dialog of that type, which the event thread is blocked in. */
    private static <T extends JDialog> T waitForDialog(Class<T> type) throws InterruptedException
    {
        // Polls the open windows 200 times, 50 ms apart, so it gives up after about ten seconds.
        // It runs on the test thread, not the event thread.
        for (int i = 0; i < 200; i++)
        {
            for (Window window : Window.getWindows())
            {
                if (type.isInstance(window) && window.isShowing())
                {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Chooses the popup's menu item, which opens the filter dialog, and answers it: text, then OK
     * or Cancel. Returns the text the field started with.
     */
    private String filter(DTreeItem folder, String menuText, String text, String button) throws Exception
    {
        JPopupMenu popup = popup(folder);
        JMenuItem menuItem = find(popup, JMenuItem.class, menuText);
        // Queued rather than run through onEdt, because doClick opens a modal dialog whose show
        // call holds the event thread until the dialog closes. invokeAndWait would never return.
        // The modal loop still dispatches events, so the onEdt call below can reach the dialog.
        SwingUtilities.invokeLater(menuItem::doClick);
        TableFilterDialog dialog = waitForDialog(TableFilterDialog.class);
        String start = onEdt(() -> {
            JTextField field = find(dialog, JTextField.class, null);
            String shown = field.getText();
            field.setText(text);
            find(dialog, AbstractButton.class, button).doClick();
            return shown;
        });
        // An empty task queued after the button click. Once it runs, the work the click queued on
        // the event thread (the return from the modal show and the tree's refresh) has finished
        // before the caller asserts.
        onEdt(() -> null);
        return start;
    }

    private void remove(DTreeItem folder) throws Exception
    {
        // The popup is opened first. Remove Filter opens no dialog, so it can be clicked through
        // onEdt.
        JMenuItem remove = find(popup(folder), JMenuItem.class, "Remove Filter");
        onEdt(() -> {
            remove.doClick();
            return null;
        });
    }

    @Test
    public void startShowsSchemasWithTheirFoldersAndThePublicSynonyms() throws Exception
    {
        start(AwmFrame.connect(), true);
        // Roots appear in this order. GLOBAL has both folders, while PUBLIC has only Synonyms,
        // whose schema for new items is the public-synonym one.
        assertEquals(Arrays.asList("DEMO", "GLOBAL", "PUBLIC"),
                     onEdt(() -> Arrays.asList(m_tree.getItem(0).getLabel(), m_tree.getItem(1).getLabel(),
                                               m_tree.getItem(2).getLabel())));
        assertEquals(Arrays.asList("Tables", "Synonyms"), labels(item("GLOBAL")));
        assertTrue(item("DEMO", "Tables") instanceof TableFolderItem);
        assertTrue(item("DEMO", "Synonyms") instanceof SynonymFolderItem);
        assertEquals(Arrays.asList("Synonyms"), labels(item("PUBLIC")));
        assertTrue(((AWMMappingSchema) ((SynonymFolderItem) item("PUBLIC", "Synonyms")).getSchemaForCreateItem())
                   .isPublicSynonym());
    }

    @Test
    public void tablesListWithTheirColumnsOrPlain() throws Exception
    {
        start(AwmFrame.connect(), true);
        DTreeItem tables = expand("DEMO", "Tables");
        // With showTableWithColumns true, tables are listed as TableWithColumnsItem and expand
        // into their columns. assertSame requires that exact class, so a subclass would fail.
        assertEquals(Arrays.asList("AW$DEMO", "DEPT", "EMP", "EMP_HISTORY"), labels(tables));
        assertSame(TableWithColumnsItem.class, item("DEMO", "Tables", "EMP").getClass());
        assertEquals(Arrays.asList("DEPTNO", "EMPNO", "ENAME"), labels(expand("DEMO", "Tables", "EMP")));
        // Closes mid-test to restart with the flag false. The tables then become plain TableItem
        // rows that cannot be expanded.
        close();
        start(AwmFrame.connect(), false);
        expand("DEMO", "Tables");
        assertSame(TableItem.class, item("DEMO", "Tables", "EMP").getClass());
        assertFalse(item("DEMO", "Tables", "EMP").isExpandable());
    }

    @Test
    public void synonymsListWithTheirTablesColumnsOrPlain() throws Exception
    {
        start(AwmFrame.connect(), true);
        // Sorted before comparing, so the synonyms' listed order is not checked. Synonym rows
        // become ViewWithColumnsItems, or ViewItem when columns are off.
        assertEquals(Arrays.asList("DEPARTMENTS", "EMPLOYEES", "EMP_SYN"), sorted(labels(expand("DEMO", "Synonyms"))));
        assertSame(ViewWithColumnsItems.class, item("DEMO", "Synonyms", "EMPLOYEES").getClass());
        assertEquals(Arrays.asList("DEPTNO", "EMPNO", "ENAME"), labels(expand("DEMO", "Synonyms", "EMPLOYEES")));
        assertEquals(Arrays.asList("DEPT", "GLOBAL_AW"), sorted(labels(expand("PUBLIC", "Synonyms"))));
        assertEquals(Arrays.asList("AWLOB", "GEN#", "PS#"), labels(expand("PUBLIC", "Synonyms", "GLOBAL_AW")));
        close();
        start(AwmFrame.connect(), false);
        expand("PUBLIC", "Synonyms");
        assertSame(ViewItem.class, item("PUBLIC", "Synonyms", "DEPT").getClass());
    }

    private static List<String> sorted(List<String> labels)
    {
        java.util.Collections.sort(labels);
        return labels;
    }

    @Test
    public void collapseEmptiesTheFolderAndExpandListsAfresh() throws Exception
    {
        start(AwmFrame.connect(), true);
        DTreeItem tables = expand("DEMO", "Tables");
        setExpanded(tables, false);
        // Collapsing drops the children from both the item and its model. The next expansion
        // therefore queries the database again, which the table created in between proves by
        // appearing in the list.
        assertEquals(0, labels(tables).size());
        assertEquals(0, ((TableFolderItem) tables).getModel().getItemCount());
        try (Statement statement = m_conn.createStatement())
        {
            statement.executeUpdate("CREATE TABLE \"DEMO\".\"NEW_TABLE\" (\"ID\" integer)");
            try
            {
                setExpanded(tables, true);
                assertEquals(Arrays.asList("AW$DEMO", "DEPT", "EMP", "EMP_HISTORY", "NEW_TABLE"), labels(tables));
            }
            finally
            {
                // Dropped in finally so the new table does not outlive the test in the shared
                // database.
                statement.executeUpdate("DROP TABLE \"DEMO\".\"NEW_TABLE\"");
            }
        }
    }

    @Test
    public void tableFilterIsCreatedEditedAndRemoved() throws Exception
    {
        start(AwmFrame.connect(), true);
        DTreeItem tables = expand("DEMO", "Tables");
        assertEquals(Arrays.asList("Create Filter..."), texts(popup(tables)));
        // filter returns the field's starting text: "" for a new filter, the current filter when
        // editing. The match is by contained text, ignoring case. "emp" keeps EMP and EMP_HISTORY,
        // "hist" keeps only EMP_HISTORY, and the label shows the filter in upper case.
        assertEquals("", filter(tables, "Create Filter...", "emp", "OK"));
        assertEquals("Tables - [EMP]", tables.getLabel());
        assertEquals(Arrays.asList("EMP", "EMP_HISTORY"), labels(tables));
        assertEquals(Arrays.asList("Edit Filter...", "Remove Filter"), texts(popup(tables)));
        // Cancel leaves the label, the list and the stored filter unchanged.
        assertEquals("EMP", filter(tables, "Edit Filter...", "DEPT", "Cancel"));
        assertEquals("Tables - [EMP]", tables.getLabel());
        assertEquals(Arrays.asList("EMP", "EMP_HISTORY"), labels(tables));
        filter(tables, "Edit Filter...", "hist", "OK");
        assertEquals(Arrays.asList("EMP_HISTORY"), labels(tables));
        remove(tables);
        assertEquals("Tables", tables.getLabel());
        assertEquals(Arrays.asList("AW$DEMO", "DEPT", "EMP", "EMP_HISTORY"), labels(tables));
        // OK with empty text sets no filter: the label stays plain and the popup offers only
        // Create Filter... again.
        filter(tables, "Create Filter...", "", "OK");
        assertEquals("Tables", tables.getLabel());
        assertEquals(Arrays.asList("Create Filter..."), texts(popup(tables)));
    }

    @Test
    public void synonymFilterOnACollapsedFolderExpandsIt() throws Exception
    {
        start(AwmFrame.connect(), true);
        expand("PUBLIC");
        DTreeItem synonyms = item("PUBLIC", "Synonyms");
        // Filtering a collapsed folder expands it. The filter is also stored against the schema
        // name on the navigator's selected node, as the next assertions read.
        filter(synonyms, "Create Filter...", "global", "OK");
        assertTrue(synonyms.isExpanded());
        assertEquals("Synonyms - [GLOBAL]", synonyms.getLabel());
        assertEquals(Arrays.asList("GLOBAL_AW"), labels(synonyms));
        assertEquals("GLOBAL", m_frame.getNavigator().getSelectedNode().getDatabaseDO()
                                      .getSynonymFilterForSchema("PUBLIC"));
        expand("DEMO");
        // Cancel on a collapsed folder leaves it collapsed, and a new filter's field starts empty.
        assertEquals("", filter(item("DEMO", "Synonyms"), "Create Filter...", "emp", "Cancel"));
        assertFalse(item("DEMO", "Synonyms").isExpanded());
    }

    @Test
    public void modelSendsRemoveAndAddEventsForEachRefreshCase() throws Exception
    {
        start(AwmFrame.connect(), true);
        expand("DEMO");
        TableFolderItem tables = (TableFolderItem) item("DEMO", "Tables");
        List<String> events = new ArrayList<String>();
        // Each event is recorded as ID:index+count. Expected sequence: one event for the four
        // tables when the folder opens, one for all four when NO_SUCH matches nothing, one for the
        // single DEPT row, and then two for EMP. Those two are one for the DEPT row at index 0 and
        // one for the two EMP rows after it. So each refresh replaces the rows through at most two
        // events, in that order.
        tables.getModel().addModelListener(e -> events.add(e.getID() + ":" + e.getIndex() + "+" + e.getCount()));
        // The listener is attached before expanding, so the first listing is observed too.
        setExpanded(tables, true);
        assertEquals(Arrays.asList("2001:0+4"), events);
        events.clear();
        filter(tables, "Create Filter...", "NO_SUCH", "OK");
        assertEquals(Arrays.asList("2002:0+4"), events);
        events.clear();
        filter(tables, "Edit Filter...", "DEPT", "OK");
        assertEquals(Arrays.asList("2001:0+1"), events);
        events.clear();
        filter(tables, "Edit Filter...", "EMP", "OK");
        assertEquals(Arrays.asList("2002:0+1", "2001:0+2"), events);
        assertEquals(Arrays.asList("EMP", "EMP_HISTORY"), labels(tables));
    }

    /**
     * A connection whose queries note whether the window was frozen, and fail once told to.
     */
    private static Connection watched(Connection conn, List<Boolean> frozen, boolean[] fail)
    {
        // A dynamic proxy over the real connection. Each prepareStatement call notes whether the
        // frame's glass pane is up at that moment, and throws once fail[0] is set. Every other
        // call is forwarded. The forwarded call's InvocationTargetException is unwrapped so
        // callers see the driver's own exception. fail is an array so the test can flip it after
        // the proxy exists.
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
            (proxy, method, args) -> {
                if (method.getName().equals("prepareStatement"))
                {
                    frozen.add(AwmFrame.getInstance().getGlassPane().isVisible());
                    if (fail[0])
                    {
                        throw new SQLException("listing failed");
                    }
                }
                try
                {
                    return method.invoke(conn, args);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
            });
    }

    @Test
    public void windowIsFrozenWhileListingAndAnErrorLeavesTheFolderEmpty() throws Exception
    {
        List<Boolean> frozen = new ArrayList<Boolean>();
        boolean[] fail = {false};
        start(watched(AwmFrame.connect(), frozen, fail), true);
        // Cleared because start's own queries were recorded as well.
        frozen.clear();
        DTreeItem tables = expand("DEMO", "Tables");
        // Exactly one query lists the tables, made while the glass pane was shown, and the pane is
        // hidden again once listing ends.
        assertEquals(Arrays.asList(true), frozen);
        assertFalse(m_frame.getGlassPane().isVisible());
        setExpanded(tables, false);
        fail[0] = true;
        // Queued with invokeLater because the failed listing shows a modal error dialog, which
        // holds the event thread.
        SwingUtilities.invokeLater(() -> tables.setExpanded(true));
        JDialog error = waitForDialog(JDialog.class);
        assertEquals("Error", error.getTitle());
        onEdt(() -> {
            find(error, AbstractButton.class, "OK").doClick();
            return null;
        });
        // Waits until the work queued by the OK click has run before checking the folder.
        onEdt(() -> null);
        // After a failed listing the folder stays expanded but empty, and the window is no longer
        // frozen.
        assertTrue(tables.isExpanded());
        assertEquals(0, labels(tables).size());
        assertFalse(m_frame.getGlassPane().isVisible());
    }
}
