package galvafen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

public class RepositoriesJFrame extends JFrame {

    private JPanel contentPane;

    private ComboBoxModel<String> cModel;
    private JComboBox comboBox;
    private JList list;
    private JTable pluginsListTbl;
    private JScrollPane pluginsListSPn;
    private DefaultTableModel dtModel;

    private static void installLnF() {
        try {
            setDefaultLookAndFeelDecorated(true);
        }
        catch (Exception exc) {
            // ignore error
        }
    }

    public static void main(String[] args) {

        // Swing components are built and shown on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Decoration applies only to frames created afterwards, so this must run before
                // the frame is constructed.
                installLnF();
                try {
                    RepositoriesJFrame frame = new RepositoriesJFrame();
                    frame.setVisible(true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Create the frame
     */
    public RepositoriesJFrame() {
        super();
        setTitle("Repositories Viewer");
        // Closing disposes only this frame; the JVM ends once no other windows or non-daemon
        // threads remain.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setBounds(100, 100, 800, 460);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPane.setLayout(new BorderLayout(10, 10));
        setContentPane(contentPane);
        // start dynamic declarations
        Vector<String> v = new Vector();
        v.add("");
        v.add("Lote");
        cModel = new DefaultComboBoxModel<String>(v);
        // end dynamic declarations



        final JPanel westOuterPanel = new JPanel();
        contentPane.add(westOuterPanel, BorderLayout.WEST);

        final JPanel eastOuterPanel = new JPanel();
        contentPane.add(eastOuterPanel, BorderLayout.EAST);

        final JPanel southOuterPanel = new JPanel();
        contentPane.add(southOuterPanel, BorderLayout.SOUTH);

        final JPanel mainPanel = new JPanel();
        contentPane.add(mainPanel, BorderLayout.CENTER);
        mainPanel.setLayout(new BorderLayout(0, 0));

        final JPanel northInnerPanel = new JPanel();
        mainPanel.add(northInnerPanel, BorderLayout.NORTH);
        northInnerPanel.setLayout(new BorderLayout(10, 10));

        final JLabel lblRepositories = new JLabel();
        lblRepositories.setFont(new Font("Tahoma", Font.PLAIN, 12));
        lblRepositories.setText("Repositories: ");
        northInnerPanel.add(lblRepositories, BorderLayout.WEST);

        final JPanel buttonsPanel = new JPanel();
        northInnerPanel.add(buttonsPanel, BorderLayout.EAST);

        final JButton btnAdd = new JButton();
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                String repo = JOptionPane.showInputDialog(RepositoriesJFrame.this, "Repository folder:");
                if (repo != null && !repo.isBlank()) {
                    comboBox.addItem(repo);
                    comboBox.setSelectedItem(repo);
                }
            }
        });
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 10));
        btnAdd.setText("Add");
        buttonsPanel.add(btnAdd);

        final JButton btnDel = new JButton();
        btnDel.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                comboBox.removeItem(comboBox.getSelectedItem());
                // Removing the last entry selects nothing, and no SELECTED event updates the table.
                if (comboBox.getItemCount() == 0) {
                    dtModel.setRowCount(0);
                }
            }
        });
        btnDel.setText("Del");
        buttonsPanel.add(btnDel);

        final JPanel comboPanel = new JPanel();
        northInnerPanel.add(comboPanel, BorderLayout.CENTER);
        comboPanel.setLayout(new BorderLayout(0, 0));

        // The combo box must exist before getPluginsListSPn runs below, because building the table
        // reads its selection.
        comboBox = new JComboBox(cModel);
        comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) { 
                // A change fires DESELECTED for the old item and SELECTED for the new one;
                // filtering rebuilds the table once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                	updatePluginsTable();
                } 
            }
        });
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
            }
        });
        comboBox.setToolTipText("Please choose the repository to visualize its available plugins");
        comboPanel.add(comboBox);

        final JPanel panel_5 = new JPanel();
        comboPanel.add(panel_5, BorderLayout.NORTH);

        final JPanel panel_6 = new JPanel();
        comboPanel.add(panel_6, BorderLayout.SOUTH);

        final JPanel southInnerPanel = new JPanel();
        mainPanel.add(southInnerPanel, BorderLayout.SOUTH);

        final JPanel centerInnerPanel = new JPanel();
        mainPanel.add(centerInnerPanel, BorderLayout.CENTER);
        centerInnerPanel.setLayout(new BorderLayout(10, 10));

        final JPanel panel = new JPanel();
        centerInnerPanel.add(panel, BorderLayout.NORTH);

        final JPanel panel_1 = new JPanel();
        centerInnerPanel.add(panel_1, BorderLayout.SOUTH);

        final JPanel tablePanel = new JPanel();
        centerInnerPanel.add(tablePanel, BorderLayout.CENTER);
        tablePanel.setLayout(new BorderLayout(0, 0));

        list = new JList();
        
        // This creates the table and fills it from the current combo selection, so it must stay
        // after the combo box is built.
        tablePanel.add(getPluginsListSPn());

        final JPanel panel_4 = new JPanel();
        tablePanel.add(panel_4, BorderLayout.EAST);

        final JPanel panel_3 = new JPanel();
        centerInnerPanel.add(panel_3, BorderLayout.WEST);

        final JPanel northOuterPanel = new JPanel();
        contentPane.add(northOuterPanel, BorderLayout.NORTH);
    }

    /*
     * This method initializes pluginsListSPn	
     *
     * @return JScrollPane
     */
    private JScrollPane getPluginsListSPn() {
        if (pluginsListSPn == null) {
            pluginsListSPn = new JScrollPane();
            pluginsListSPn.setAutoscrolls(true);
            pluginsListSPn.setBackground(Color.lightGray);
            pluginsListSPn.setViewportView(getPluginsListTbl());
        }
        return pluginsListSPn;
    }

    /*
     * This method initializes pluginsListTbl	
     *
     * @return JTable
     */
    private JTable getPluginsListTbl() {
        if (pluginsListTbl == null) {
            pluginsListTbl = new JTable();
        }

        // This runs on every call, not only the first, and attaches another mouse listener each
        // time; getPluginsListSPn caches the scroll pane so it calls this once.
        updatePluginsTable();
        //now add the listener:
        this.pluginsListTbl.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                String texto = "";
                if (e.getButton() == MouseEvent.NOBUTTON) {
                    texto = "No button clicked...";
                } else if (e.getButton() == MouseEvent.BUTTON1) {
                    texto = "Button 1 clicked...";
                } else if (e.getButton() == MouseEvent.BUTTON2) {
                    texto = "Button 2 clicked...";
                } else if (e.getButton() == MouseEvent.BUTTON3) {
                    texto = "Button 3 clicked...";
                }
                texto += "Number of click: " + e.getClickCount();
                texto += "Click position (X, Y):  " + e.getX() + ", " + e.getY();
                // Printed, not shown in a modal dialog, which would take the second click of a
                // double click.
                System.out.println(texto);
                //a right click installs on Mac, a double click of any other button installs everywhere:
                try {
                    // On other systems a right click does nothing, and it never reaches the
                    // double-click branch, even when double-clicked.
                    if (SwingUtilities.isRightMouseButton(e) || e.getButton() == MouseEvent.BUTTON3) {
                        if(OSValidator.isMac()){ 
                        	int selIndex = pluginsListTbl.getSelectedRow();
                            // Column 2 is "Path". With no row selected, getSelectedRow gives -1
                            // and getValueAt throws ArrayIndexOutOfBoundsException, which the
                            // catch below absorbs.
                            String path = dtModel.getValueAt(selIndex, 2).toString();
                            installPlugin(path);
                        }
                    } else if (e.getClickCount() == 2) {
                        //other buttons double clicks

                        int selIndex = pluginsListTbl.getSelectedRow();
                        // Same as the right-click case: -1 for no selection ends in the catch
                        // below.
                        String path = dtModel.getValueAt(selIndex, 2).toString();
                        installPlugin(path);
                    }
                } catch(ArrayIndexOutOfBoundsException e1) {
                	// no row selected
                }
            }
        }
        );
        return pluginsListTbl;
    }

    /**
     * Updates the pluginsTable from the combobox
     * data.
     */
    private void updatePluginsTable() {
        //getData and TableHeaders
        // setModel rebuilds the table's columns from the new model, which drops earlier widths, so
        // they are reapplied after every model change.
        pluginsListTbl.setModel(getPluginsTableModel());
        // Set the preferred width of the columns
        setPreferredColumnWidths();
    }

    /**
     * Private method to get a Table Model for the plugins list.
     * 
     * @return The table model for the plugins list.
     */
    private DefaultTableModel getPluginsTableModel() {
        Object[][] data = getPluginsData();
        String[] header = getPluginsTitles();

        // This also sets the dtModel field, which the mouse listener reads.
        dtModel = new DefaultTableModel(data, header) {

            private static final long serialVersionUID = 1L;

            Class[] types = new Class[]{
                java.lang.Object.class, java.lang.Object.class, java.lang.Object.class
            };

            public Class getColumnClass(int columnIndex) {
                // types has three entries, matching the three headers; a column index past 2
                // throws.
                return types[columnIndex];
            }

            public boolean isCellEditable(int row, int column) {
                // With no cell editable, a double click opens no editor and reaches the mouse
                // listener instead.
                return false;
            }
        };

        return dtModel;
    }

    /**
     * Gets the list of plugins included in the selected repository.
     * 
     * @return The array [][] with Obj of all plugins in the selected repo.
     */
    private Object[][] getPluginsData() {

        // The model selects its first entry when created, so this is non-null; with an empty model
        // it would be null and toString would throw.
        String selRepo = this.comboBox.getSelectedItem().toString();
        // A repository is a folder; each .jnlp file directly in it is a plugin. A folder that
        // does not exist gives null, so no plugins.
        File[] jnlps = new File(selRepo).listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(".jnlp");
            }
        });
        if (jnlps == null) {
            jnlps = new File[0];
        }
        Arrays.sort(jnlps);
        Object[][] data = new Object[jnlps.length][];
        for (int i = 0; i < jnlps.length; i++) {
            String fileName = jnlps[i].getName();
            data[i] = new Object[]{
                fileName.substring(0, fileName.length() - ".jnlp".length()), fileName, jnlps[i].getPath()
            };
        }
        return data;
    }

    /**
     * Gets the column titles for the plugins table.
     * 
     * @return The column titles for plugins.
     */
    private String[] getPluginsTitles() {
        return new String[]{
            "Name", "Jnlp file", "Path"
        };
    }
    /**
     * Set the preferred widths of the columns in plugins table.
     */
    private void setPreferredColumnWidths() {

        int[] preferredWidths = {60, 140, 400};

        // preferredWidths must match the header count; a table with fewer columns throws here.
        for (int i = 0; i < preferredWidths.length; i++) {

            pluginsListTbl.getColumnModel().getColumn(i).setPreferredWidth(preferredWidths[i]);
        }
    }

    /**
     * Method to install a file
     * @param path
     */
	private void installPlugin(String path) {
		//working directory:
		String userDir = System.getProperty("user.dir");

		File plugin = new File(path);
		try {
			Files.copy(plugin.toPath(), new File(userDir, plugin.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			JOptionPane.showMessageDialog(null, "Añadiendo!");
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Error: " + e);
		}
	}
}
