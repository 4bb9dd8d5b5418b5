/*
 * Shows one stored Activity in text fields, a rating combo box and an image label, and lets it be
 * changed and saved when editMode is true. The constructor stores activity, editMode and index
 * before building the form. editMode decides whether each field, the combo box and the Save button
 * can be used, and fillTextFields then copies the activity's values in. Save parses the hour and
 * minute text, writes the text, hours, minutes and rating back into that Activity and passes it
 * with index to Timekeeper.getInstance().updateActivity. Close only hides and disposes the dialog.
 */
package se.cyrara.timediaryv2;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DetailedEntryDialog extends JDialog {
	private static final ResourceBundle LANGUAGE = 
			ResourceBundle.getBundle("se.cyrara.timediaryv2.messages");
	private JTextField txtActivity;
	private JTextField txtTimeH;
	private JTextField txtTimeM;
	private JComboBox cmbRating;
	/**
	 * Read only in the constructor, to make the fields, the combo box and the Save button usable
	 * or not.
	 */
	private boolean editMode;
	private Activity activity;
	private final Action closeDialogAction = new CloseDialogAction();
	private final Action saveEntryAction = new SaveEntryAction();
	/**
	 * Handed unchanged to updateActivity when saving.
	 */
	private int index;
	private JLabel lblMyImage;

	public DetailedEntryDialog(Activity activity, boolean editMode, int index) {
		this.activity = activity;
		this.editMode = editMode;
		this.index = index;
		setBounds(100, 100, 500, 300);
		getContentPane().setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,},
			new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("fill:default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("bottom:default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,}));
		
		// The label sits in row 2, a growing row, so a tall picture takes the extra height above
		// the fields.
		lblMyImage = new JLabel();
		getContentPane().add(lblMyImage, "5, 2, center, bottom");
		
		JLabel lblActivity = new JLabel(LANGUAGE.getString("DetailedEntryDialog.lblActivity.text"));
		getContentPane().add(lblActivity, "3, 4, right, default");
		
		txtActivity = new JTextField();
		txtActivity.setEditable(editMode);
		getContentPane().add(txtActivity, "5, 4, fill, default");
		txtActivity.setColumns(10);
		
		JLabel lblTime = new JLabel(LANGUAGE.getString("DetailedEntryDialog.lblTime.text"));
		getContentPane().add(lblTime, "3, 6, right, default");
		
		JPanel timePanel = new JPanel();
		getContentPane().add(timePanel, "5, 6, left, center");
		
		// These are plain text fields rather than spinners, so Save must parse them, and any int
		// text is taken, for example 75 minutes.
		txtTimeH = new JTextField();
		txtTimeH.setEditable(editMode);
		timePanel.add(txtTimeH);
		txtTimeH.setColumns(10);
		
		JLabel lblHoursAnd = new JLabel(LANGUAGE.getString("DetailedEntryDialog.lblHoursAnd.text"));
		timePanel.add(lblHoursAnd);
		
		txtTimeM = new JTextField();
		txtTimeM.setEditable(editMode);
		timePanel.add(txtTimeM);
		txtTimeM.setColumns(10);
		
		JLabel lblMinutes = new JLabel(LANGUAGE.getString("DetailedEntryDialog.lblMinutes.text"));
		timePanel.add(lblMinutes);
		
		JLabel lblRating = new JLabel(LANGUAGE.getString("DetailedEntryDialog.lblRating.text"));
		getContentPane().add(lblRating, "3, 8, right, default");
		
		cmbRating = new JComboBox();
		cmbRating.setEnabled(editMode);
		getContentPane().add(cmbRating, "5, 8, fill, default");
		
		
		JPanel panel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		getContentPane().add(panel, "5, 12, fill, bottom");
		
		JButton btnSave = new JButton(LANGUAGE.getString("DetailedEntryDialog.btnSave.text"));
		btnSave.setAction(saveEntryAction);
		// Called after setAction, which copies the action's enabled state onto the button; this
		// changes the button only, and the action itself stays enabled.
		btnSave.setEnabled(editMode);
		panel.add(btnSave);
		
		JButton btnCloseButton = new JButton(LANGUAGE.getString("DetailedEntryDialog.btnNewButton.text"));
		panel.add(btnCloseButton);
		btnCloseButton.setAction(closeDialogAction);

		// Must run last, after every component it writes into exists.
		fillTextFields();
	}
	
	private void fillTextFields() {
		txtActivity.setText(activity.getActivity());
		txtTimeH.setText(Integer.toString(activity.getTimeH()));
		txtTimeM.setText(Integer.toString(activity.getTimeM()));
		// Items are added here instead of in the constructor; enum constants are single instances,
		// so setSelectedItem finds the stored rating among them.
		for (Rating r : Rating.values()) {
			cmbRating.addItem(r);
		}
		cmbRating.setSelectedItem(activity.getRating());
		// A null icon leaves the label empty.
		lblMyImage.setIcon(activity.getImage());
	}
	
//--------------------------------------------Action classes--------------------------------------------
	
	private class CloseDialogAction extends AbstractAction {
		public CloseDialogAction() {
			putValue(NAME, LANGUAGE.getString("DetailedEntryDialog.btnNewButton.text"));
			putValue(SHORT_DESCRIPTION, "Some short description");
		}
		public void actionPerformed(ActionEvent e) {
			// Hiding then disposing releases the window without touching the activity.
			setVisible(false);
			dispose();
		}
	}
	
	private class SaveEntryAction extends AbstractAction {
		public SaveEntryAction() {
			putValue(NAME, LANGUAGE.getString("DetailedEntryDialog.btnSave.text"));
			putValue(SHORT_DESCRIPTION, "Some short description");
		}
		/**
		 * Writes into the same Activity object that was passed in, then hands it to Timekeeper
		 * under the original index. Hour or minute text that does not parse as int is reported
		 * before anything is written, and the dialog stays open.
		 */
		public void actionPerformed(ActionEvent e) {
			int timeH;
			int timeM;
			try {
				// parseInt accepts no spaces, so text such as " 5" fails and shows the error
				// below.
				timeH = Integer.parseInt(txtTimeH.getText());
				timeM = Integer.parseInt(txtTimeM.getText());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(null, "Hours and minutes must be whole numbers", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			activity.setActivity(txtActivity.getText());
			activity.setTimeH(timeH);
			activity.setTimeM(timeM);
			activity.setRating((Rating)cmbRating.getSelectedItem());
			Timekeeper.getInstance().updateActivity(index, activity);
			setVisible(false);
			dispose();
		}
	}
	
	public JLabel getLblMyImage() {
		return lblMyImage;
	}
}
