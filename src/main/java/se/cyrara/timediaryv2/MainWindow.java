/*
 * Builds the Time Diary main frame. Its list shows the activity model owned by the Timekeeper
 * singleton, and its buttons and menu items fire shared Action objects. Selecting a row enables
 * the show, edit and delete actions, and clearing the selection disables them. Show, edit and add
 * open application-modal dialogs, delete removes the selected row from the model directly, and
 * save and load serialize the whole model to and from timediary.sav in the working directory. A
 * ProgramRunTime counter starts when the window is built and stops when it closes, and its seconds
 * are shown before the process exits.
 */
package se.cyrara.timediaryv2;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MainWindow {
    /**
     * Every visible label is looked up here. A key missing from the messages bundle throws
     * MissingResourceException, and since the actions read the bundle in their constructors, that
     * happens while MainWindow is being built.
     */
    private static final ResourceBundle LANGUAGE = ResourceBundle.getBundle("se.cyrara.timediaryv2.messages");
    private JFrame frame;
    /**
     * The actions are field initializers, so they already exist when initialize() disables them at
     * startup. One instance is shared by every button or menu item bound to it, so enabling or
     * disabling it affects all of them.
     */
    private final Action showEntryDetailsAction = new ShowEntryDetailsAction();
    private JList activityList;
    private JButton btnEditEntryDetails;
    private final Action editEntryDetailsAction = new EditEntryDetailsAction();
    private JButton btnAddEntry;
    private final Action addEntryAction = new AddEntryAction();
    private JScrollPane scrollPane;
    private JButton btnDeleteEntry;
    private final Action deleteEntryAction = new DeleteEntryAction();
    private JMenuBar menuBar;
    private JMenu mnFile;
    private JMenuItem mntmSave;
    private JMenuItem mntmLoad;
    private final Action saveAction = new SaveAction();
    private final Action loadAction = new LoadAction();
    private JButton btnSave;
    private JButton btnLoad;
    private JPanel fileButtonPanel;
    private JPanel entryButtonPanel;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Builds and shows the window on the event dispatch thread, where Swing components are
        // meant to be created; a failure during construction is only printed.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    MainWindow window = new MainWindow();
                    window.frame.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Create the application.
     */
    public MainWindow() {
        initialize();
    }

    /**
     * Initialize the contents of the frame.
     */
    private void initialize() {
        frame = new JFrame();
        frame.setBounds(100, 100, 640, 400);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout(0, 0));
        frame.setTitle("Time Diary");

        // Counting starts as soon as the frame is built, before it is shown. The variable is final
        // so the anonymous listener below can stop it.
        final ProgramRunTime programRunTime = new ProgramRunTime();
        programRunTime.startCount();
        frame.addWindowListener(new WindowListener() {

            @Override
            public void windowOpened(WindowEvent e) {
            }

            @Override
            public void windowIconified(WindowEvent e) {
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
            }

            @Override
            public void windowClosing(WindowEvent e) {
                // Listeners run before JFrame applies EXIT_ON_CLOSE, so the modal runtime message
                // is shown and dismissed before the process exits.
                closeAction();
            }

            @Override
            public void windowClosed(WindowEvent e) {
            }

            @Override
            public void windowActivated(WindowEvent e) {
            }

            /**
             * Stops the runtime tracker and displays a message box with the runtime of the application.
             */
            public void closeAction() {
                programRunTime.stopCount();
                // stopCount has already joined the counting thread, so this value no longer
                // changes.
                int runTime = programRunTime.runTime;
                JOptionPane.showMessageDialog(null, "The Application ran for " + runTime + " seconds.");
            }
        });
        
        // Nothing is selected yet, so the show, edit and delete actions start disabled.
        setButtonState(false);

        activityList = new JList();
        activityList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events fired while a selection is still being dragged.
                // The actions follow the selection, so clearing it disables them again.
                if (!e.getValueIsAdjusting())
                    setButtonState(!activityList.isSelectionEmpty());
            }
        });

        // The list displays the Timekeeper's model object itself, so adding, updating or deleting
        // through Timekeeper shows up in the list at once.
        @SuppressWarnings("unchecked")
        DefaultListModel<Activity> entries = Timekeeper.getInstance().getModel();
        activityList.setModel(entries);
        activityList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        frame.getContentPane().add(activityList, BorderLayout.SOUTH);

        JPanel panel = new JPanel();
        // This panel holds two nested rows: the entry buttons, aligned left, and the file buttons,
        // aligned right.
        frame.getContentPane().add(panel, BorderLayout.SOUTH);

        entryButtonPanel = new JPanel();
        FlowLayout entryButtonLayout = (FlowLayout) entryButtonPanel.getLayout();
        entryButtonLayout.setAlignment(FlowLayout.LEFT);
        panel.add(entryButtonPanel);

        btnAddEntry = new JButton(LANGUAGE.getString("MainWindow.btnAddEntry.text"));
        entryButtonPanel.add(btnAddEntry);
        // setAction takes the button text from the action's NAME, which reads the same bundle key,
        // so the text given to the constructor is replaced with the same value.
        btnAddEntry.setAction(addEntryAction);

        btnEditEntryDetails = new JButton(LANGUAGE.getString("MainWindow.btnEditEntryDetails.text"));
        entryButtonPanel.add(btnEditEntryDetails);
        btnEditEntryDetails.setAction(editEntryDetailsAction);

        JButton btnShowEntryDetails = new JButton(LANGUAGE.getString("MainWindow.btnShowEntryDetails.text"));
        entryButtonPanel.add(btnShowEntryDetails);
        btnShowEntryDetails.setAction(showEntryDetailsAction);

        btnDeleteEntry = new JButton(LANGUAGE.getString("MainWindow.btnDeleteEntry.text"));
        entryButtonPanel.add(btnDeleteEntry);
        btnDeleteEntry.setAction(deleteEntryAction);

        fileButtonPanel = new JPanel();
        FlowLayout fileButtonLayout = (FlowLayout) fileButtonPanel.getLayout();
        fileButtonLayout.setAlignment(FlowLayout.RIGHT);
        panel.add(fileButtonPanel);

        btnSave = new JButton(LANGUAGE.getString("MainWindow.btnSave.text"));
        // The save and load actions are shared with the File menu items below, so the buttons and
        // the menu entries behave identically.
        btnSave.setAction(saveAction);
        fileButtonPanel.add(btnSave);

        btnLoad = new JButton(LANGUAGE.getString("MainWindow.btnLoad.text"));
        btnLoad.setAction(loadAction);
        fileButtonPanel.add(btnLoad);

        menuBar = new JMenuBar();
        frame.getContentPane().add(menuBar, BorderLayout.NORTH);

        mnFile = new JMenu(LANGUAGE.getString("MainWindow.mnFile.text"));
        menuBar.add(mnFile);

        mntmSave = new JMenuItem(LANGUAGE.getString("MainWindow.mntmSave.text"));
        mntmSave.setAction(saveAction);
        mnFile.add(mntmSave);

        mntmLoad = new JMenuItem(LANGUAGE.getString("MainWindow.mntmLoad.text"));
        mntmLoad.setAction(loadAction);
        mnFile.add(mntmLoad);

        // The scroll pane takes the list as its view and fills the centre, so a long diary scrolls
        // instead of growing the frame.
        scrollPane = new JScrollPane(activityList);
        frame.getContentPane().add(scrollPane, BorderLayout.CENTER);

    }

    /**
     * Shows the selected activity in a DetailedEntryDialog created with false as its flag, where
     * the edit action passes true. Both actions also pass the row index.
     */
    private class ShowEntryDetailsAction extends AbstractAction {
        public ShowEntryDetailsAction() {
            putValue(NAME, LANGUAGE.getString("MainWindow.btnShowEntryDetails.text"));
            putValue(SHORT_DESCRIPTION, "Some short description");
        }

        public void actionPerformed(ActionEvent e) {
            // The action is enabled while a row is selected, so this index names an existing
            // entry. With no selection the index would be -1, and DefaultListModel.get would
            // throw.
            final int selectedIndex = getActivityList().getSelectedIndex();
            Activity selectedActivity = Timekeeper.getInstance().getActivityAt(selectedIndex);
            DetailedEntryDialog dad = new DetailedEntryDialog(selectedActivity, false, selectedIndex);
            // APPLICATION_MODAL makes setVisible block until the dialog closes and keeps the main
            // window from taking input in the meantime.
            dad.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            dad.setTitle(LANGUAGE.getString("MainWindow.btnShowEntryDetails.text"));
            dad.setVisible(true);
        }
    }

    /**
     * Toggles only the three actions that need a selected row; add, save and load stay enabled
     * throughout.
     */
    private void setButtonState(boolean enabled) {
        showEntryDetailsAction.setEnabled(enabled);
        editEntryDetailsAction.setEnabled(enabled);
        deleteEntryAction.setEnabled(enabled);
    }

    /**
     * Used by the show, edit and load actions to read the selection and to swap the list's model.
     */
    protected JList getActivityList() {
        return activityList;
    }

    private class EditEntryDetailsAction extends AbstractAction {
        public EditEntryDetailsAction() {
            putValue(NAME, LANGUAGE.getString("MainWindow.btnEditEntryDetails.text"));
            putValue(SHORT_DESCRIPTION, "Some short description");
        }

        /**
         * Same steps as the show action, but the dialog gets true as its flag and the edit title.
         */
        public void actionPerformed(ActionEvent e) {
            final int selectedIndex = getActivityList().getSelectedIndex();
            Activity selectedActivity = Timekeeper.getInstance().getActivityAt(selectedIndex);
            DetailedEntryDialog dad = new DetailedEntryDialog(selectedActivity, true, selectedIndex);
            dad.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            dad.setTitle(LANGUAGE.getString("MainWindow.btnEditEntryDetails.text"));
            dad.setVisible(true);
        }
    }

    private class AddEntryAction extends AbstractAction {
        public AddEntryAction() {
            putValue(NAME, LANGUAGE.getString("MainWindow.btnAddEntry.text"));
            putValue(SHORT_DESCRIPTION, "Some short description");
        }

        public void actionPerformed(ActionEvent e) {
            // The dialog receives no activity or index. Since it is application modal, setVisible
            // returns only once it has closed.
            CreateEntryDialog ced = new CreateEntryDialog();
            ced.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            ced.setTitle(LANGUAGE.getString("MainWindow.btnAddEntry.text"));
            ced.setVisible(true);
        }
    }

    private class DeleteEntryAction extends AbstractAction {
        public DeleteEntryAction() {
            putValue(NAME, LANGUAGE.getString("MainWindow.btnDeleteEntry.text"));
            putValue(SHORT_DESCRIPTION, "Some short description");
        }

        public void actionPerformed(ActionEvent e) {
            // Removes the selected row from the shared model, which the list reflects at once. The
            // per-entry actions are then switched off until another row is selected.
            Timekeeper.getInstance().deleteActivity(activityList.getSelectedIndex());
            setButtonState(false);
        }
    }

    private class SaveAction extends AbstractAction {
        public SaveAction() {
            putValue(NAME, LANGUAGE.getString("MainWindow.btnSave.text"));
            putValue(SHORT_DESCRIPTION, "Some short description");
        }

        /**
         * Serializes the whole shared model into timediary.sav, overwriting any earlier file.
         * Failures are printed and also shown to the user in an error message.
         */
        public void actionPerformed(ActionEvent e) {
            ObjectOutputStream oos = null;
            try {
                // The relative name resolves against the process's working directory.
                // FileOutputStream truncates an existing file before anything is written.
                oos = new ObjectOutputStream(new FileOutputStream("timediary.sav"));
                // Java serialization needs the model and every Activity in it to be serializable.
                // Otherwise writeObject throws NotSerializableException, which is an IOException,
                // and the error dialog appears.
                oos.writeObject(Timekeeper.getInstance().getModel());
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, "The diary could not be saved", "Error", JOptionPane.ERROR_MESSAGE);
            } catch (IOException ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(null, "The diary could not be saved", "Error", JOptionPane.ERROR_MESSAGE);
            } finally {
                try {
                    // oos is still null when opening the file failed, so only a stream that was
                    // created is closed. Closing also flushes buffered object data, so a failure
                    // here is reported as a failed save too.
                    if (oos != null)
                        oos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(null, "The diary could not be saved", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    private class LoadAction extends AbstractAction {
        public LoadAction() {
            putValue(NAME, LANGUAGE.getString("MainWindow.btnLoad.text"));
            putValue(SHORT_DESCRIPTION, "Some short description");
        }

        /**
         * Reads the model saved by SaveAction from the same relative file. Any failure is only
         * printed, and the current model and list stay unchanged.
         */
        public void actionPerformed(ActionEvent e) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream("timediary.sav");
                ois = new ObjectInputStream(fis);
                DefaultListModel<Activity> model = (DefaultListModel<Activity>) ois.readObject();
                // The Timekeeper and the list must both get the new model. Timekeeper's methods
                // act on its own reference, and without the second call the list would keep
                // showing the old object.
                Timekeeper.getInstance().setModel(model);
                getActivityList().setModel(model);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // ois stays null when the file holds no stream header, so fis is closed alone.
                    if (ois != null)
                        ois.close();
                    else if (fis != null)
                        fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
