/*
 * Exercises the repositories viewer through its main method, then finds the shown frame, its combo
 * box and its table by walking the component tree. Each test changes the repository list through
 * the combo box or the Add and Del buttons. It then checks the table rows, or the files copied
 * into a temporary working directory. Modal dialogs are answered by a polling Swing Timer armed
 * before the click that opens them. Every Swing access goes through invokeAndWait, so assertions
 * run only after the event thread has finished handling the change, and the frame is disposed
 * after each test.
 */
package galvafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RepositoriesJFrameTest {

    /**
     * Gives each test fresh folders that are deleted once the test ends.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Frame frame;
    private JComboBox<String> combo;
    private JTable table;

    @Before
    public void openAsMainDoes() throws Exception {
        RepositoriesJFrame.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                // Frame.getFrames can still list frames disposed by earlier tests, so only the one
                // currently showing is kept.
                if (f instanceof RepositoriesJFrame && f.isShowing()) {
                    frame = f;
                }
            }
        });
        // A null text matches the first component of the type whatever its label.
        combo = find(frame, JComboBox.class, null);
        table = find(frame, JTable.class, null);
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    public void mainOpensTheViewer() {
        assertEquals("Repositories Viewer", frame.getTitle());
        assertEquals(2, combo.getItemCount());
        assertEquals("", combo.getItemAt(0));
        assertEquals("Lote", combo.getItemAt(1));
        assertEquals("Name", table.getColumnName(0));
        assertEquals("Jnlp file", table.getColumnName(1));
        assertEquals("Path", table.getColumnName(2));
    }

    @Test
    public void choosingARepositoryListsItsPlugins() throws Exception {
        File repo = temp.newFolder("repo");
        new File(repo, "beta.jnlp").createNewFile();
        new File(repo, "alpha.jnlp").createNewFile();
        // The text file checks that only .jnlp files become rows; alpha is created after beta but
        // is expected first, so rows are expected sorted, with the extension dropped in the Name
        // column.
        new File(repo, "notes.txt").createNewFile();
        SwingUtilities.invokeAndWait(() -> {
            combo.addItem(repo.getPath());
            combo.setSelectedItem(repo.getPath());
        });
        assertEquals(2, table.getRowCount());
        assertEquals("alpha", table.getValueAt(0, 0));
        assertEquals("alpha.jnlp", table.getValueAt(0, 1));
        assertEquals(new File(repo, "alpha.jnlp").getPath(), table.getValueAt(0, 2));
        assertEquals("beta", table.getValueAt(1, 0));

        // Choosing the blank entry is expected to empty the table.
        SwingUtilities.invokeAndWait(() -> combo.setSelectedItem(""));
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void addAsksForAFolderAndListsIt() throws Exception {
        File repo = temp.newFolder("added");
        new File(repo, "tool.jnlp").createNewFile();
        // The answer must be armed first: doClick runs inside invokeAndWait and blocks while the
        // modal dialog is open, and the Timer fires in the dialog's nested event loop.
        answer(repo.getPath());
        click("Add");
        assertEquals(3, combo.getItemCount());
        assertEquals(repo.getPath(), combo.getSelectedItem());
        assertEquals("tool", table.getValueAt(0, 0));

        // A blank folder name is expected to add nothing, so the count stays at three.
        answer("  ");
        click("Add");
        assertEquals(3, combo.getItemCount());
    }

    @Test
    public void delRemovesTheChosenRepository() throws Exception {
        File repo = temp.newFolder("lote");
        new File(repo, "tool.jnlp").createNewFile();
        SwingUtilities.invokeAndWait(() -> combo.addItem(repo.getPath()));
        // The combo now holds the blank entry, Lote and the folder, with the blank entry selected;
        // each Del is expected to drop the selected entry and select the next one.
        click("Del");
        assertEquals(2, combo.getItemCount());
        assertEquals("Lote", combo.getSelectedItem());
        click("Del");
        assertEquals(repo.getPath(), combo.getSelectedItem());
        assertEquals(1, table.getRowCount());
        click("Del");
        assertEquals(0, combo.getItemCount());
        assertEquals(0, table.getRowCount());
        // Del on an empty combo must not throw.
        click("Del");
    }

    /**
     * The timeout stops the run if a dialog is never answered and a click blocks for good.
     */
    @Test(timeout = 20000)
    public void doubleClickOnARowInstallsItsPlugin() throws Exception {
        File repo = temp.newFolder("plugins");
        new File(repo, "alpha.jnlp").createNewFile();
        File gone = new File(repo, "gone.jnlp");
        gone.createNewFile();
        File workDir = temp.newFolder("work");
        String userDir = System.getProperty("user.dir");
        // Installing is expected to copy into user.dir, so it is pointed at an empty folder and
        // restored in finally.
        System.setProperty("user.dir", workDir.getPath());
        try {
            SwingUtilities.invokeAndWait(() -> {
                combo.addItem(repo.getPath());
                combo.setSelectedItem(repo.getPath());
            });
            // No row is selected yet and no answer is armed, so nothing is expected to be copied.
            doubleClick();
            assertArrayEquals(new String[0], workDir.list());

            // The row for gone.jnlp stays listed after its file is deleted; a dialog is expected
            // and nothing copied.
            gone.delete();
            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(1, 1));
            answer(null);
            doubleClick();
            assertArrayEquals(new String[0], workDir.list());

            SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
            answer(null);
            doubleClick();
            assertArrayEquals(new String[]{"alpha.jnlp"}, workDir.list());
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    /** Sends the two clicks of a double click, the first with a click count of one. */
    private void doubleClick() throws Exception {
        // The first event has click count one and the second count two, as a real double click
        // delivers them.
        for (int count = 1; count <= 2; count++) {
            MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5,
                    count, false, MouseEvent.BUTTON1);
            SwingUtilities.invokeAndWait(() -> table.dispatchEvent(click));
        }
    }

    private void click(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> find(frame, JButton.class, text).doClick());
    }

    /** Answers the next dialog: types the text into its field, if it has one, and presses OK. */
    private static void answer(String text) {
        // Polls every 50 ms on the event thread and stops at the first showing dialog, so each
        // call answers one dialog; message dialogs have no text field.
        new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    ((Timer) e.getSource()).stop();
                    JTextField field = find(w, JTextField.class, null);
                    if (field != null) {
                        field.setText(text);
                    }
                    find(w, JButton.class, "OK").doClick();
                    return;
                }
            }
        }).start();
    }

    /** The first component of the type below the container, and with the text for a button. */
    static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component child : container.getComponents()) {
            // The cast to AbstractButton happens only when text is given, so a text may only be
            // passed with a button type.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
            // Searches depth first in component order and returns null when nothing matches.
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
