/*
 * Collects a new diary entry: activity text, hours and minutes from spinners, a rating from the
 * Rating enum and an image path picked with a file chooser. Document listeners on the two text
 * fields call validateFields, which keeps the Create action disabled until both hold text. Create
 * loads the image from that path and swaps in a scaled copy when the resize-image property is
 * true. It then builds an Activity and passes it to Timekeeper.getInstance().addActivity, closing
 * the dialog only when that returns true. Cancel hides and disposes the dialog without adding
 * anything.
 */
package se.cyrara.timediaryv2;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.imgscalr.Scalr;

public class CreateEntryDialog extends JDialog {
	/**
	 * Loaded once per class with the JVM default locale; every label and action name below is
	 * looked up by key here, and a missing key makes getString throw MissingResourceException.
	 */
	private static final ResourceBundle LANGUAGE = ResourceBundle.
													getBundle("se.cyrara.timediaryv2.messages", 
															Locale.getDefault());
	private JTextField txtActivity;
	private JSpinner spnTimeH;
	private JSpinner spnTimeM;
	private JComboBox cmbRating;
	/**
	 * The actions are field initializers, so they exist before the constructor body runs; buttons
	 * can be bound to them, and validateFields can reach createAction as soon as a listener fires.
	 */
	private final Action cancelAction = new CancelAction();
	private final Action createAction = new CreateAction();
	private DefaultListModel<Activity> listModel;
	private JTextField txtImageLocation;
	private final Action loadImageAction = new LoadImageAction();


	public CreateEntryDialog() {
		setBounds(100, 100, 500, 300);
		// Columns 3 and 5 hold the labels and the growing fields, with gaps in the even slots;
		// rows 4 to 10 carry the inputs, and row 12, the only growing row, pins the button panel
		// to the bottom. The constraint strings below read column, row, then horizontal and
		// vertical alignment.
		getContentPane().setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("right:default"),
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,},
			new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("bottom:default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,}));
		
		JLabel lblActivity = new JLabel(LANGUAGE.getString("CreateEntryDialog.lblActivity.text"));
		getContentPane().add(lblActivity, "3, 4, right, default");
		
		txtActivity = new JTextField();
		// Both insert and remove rerun the check, so typing or clearing text flips the Create
		// button at once.
		txtActivity.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				validateFields();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				validateFields();
			}
			
			// changedUpdate reports attribute changes, which typing into a plain text field does
			// not produce, so there is nothing to check.
			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		getContentPane().add(txtActivity, "5, 4, fill, default");
		txtActivity.setColumns(10);
		
		JLabel lblTime = new JLabel(LANGUAGE.getString("CreateEntryDialog.lblTime.text"));
		getContentPane().add(lblTime, "3, 6, right, default");
		
		JPanel timePanel = new JPanel();
		timePanel.setBorder(null);
		getContentPane().add(timePanel, "5, 6, left, center");
		
		JLabel lblH = new JLabel(LANGUAGE.getString("CreateEntryDialog.lblH.text_1"));
		timePanel.add(lblH);
		
		spnTimeH = new JSpinner();
		// Hours run from 0 to 9999 and minutes from 0 to 59, in steps of one; the Integer start
		// values make getValue return Integer, which CreateAction casts.
		spnTimeH.setModel(new SpinnerNumberModel(0, 0, 9999, 1));
		spnTimeH.setPreferredSize(new Dimension(46, 20));
		timePanel.add(spnTimeH);
		
		JLabel lblM = new JLabel(LANGUAGE.getString("CreateEntryDialog.lblM.text_1"));
		timePanel.add(lblM);
		
		spnTimeM = new JSpinner();
		spnTimeM.setModel(new SpinnerNumberModel(0, 0, 59, 1));
		spnTimeM.setPreferredSize(new Dimension(35, 20));
		timePanel.add(spnTimeM);
		
		JLabel lblRating = new JLabel(LANGUAGE.getString("CreateEntryDialog.lblRating.text"));
		getContentPane().add(lblRating, "3, 8, right, default");
		
		cmbRating = new JComboBox();
		getContentPane().add(cmbRating, "5, 8, fill, default");
		
		JLabel lblImage = new JLabel(LANGUAGE.getString("CreateEntryDialog.lblImage.text"));
		getContentPane().add(lblImage, "3, 10");
		
		JPanel imagePanel = new JPanel();
		getContentPane().add(imagePanel, "5, 10, fill, center");
		imagePanel.setLayout(new BorderLayout(0, 0));
		
		txtImageLocation = new JTextField();
		txtImageLocation.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				validateFields();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				validateFields();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
		// Because the field is not editable, LoadImageAction is the only way to set the path; its
		// setText fires the listener above and reruns validation.
		txtImageLocation.setEditable(false);
		imagePanel.add(txtImageLocation, BorderLayout.CENTER);
		txtImageLocation.setColumns(10);
		
		JButton btnLoadImage = new JButton(LANGUAGE.getString("CreateEntryDialog.btnLoadImage.text"));
		// setAction replaces the button text with the action's NAME, which is read from the same
		// key.
		btnLoadImage.setAction(loadImageAction);
		imagePanel.add(btnLoadImage, BorderLayout.EAST);
		
		JPanel panel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) panel.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		getContentPane().add(panel, "5, 12, fill, bottom");
		
		JButton btnCreate = new JButton(LANGUAGE.getString("CreateEntryDialog.btnCreate.text"));
		btnCreate.setAction(createAction);
		panel.add(btnCreate);
		
		JButton btnCancel = new JButton(LANGUAGE.getString("CreateEntryDialog.btnCancel.text"));
		btnCancel.setAction(cancelAction);
		panel.add(btnCancel);
		
		// The combo box is filled last; the first addItem into an empty combo box selects that
		// item, so a rating is selected from the start.
		for (Rating r : Rating.values()) {
			cmbRating.addItem(r);
		}
	}
	
	/**
	 * Only emptiness is checked: any text of length one or more counts, spaces included, and the
	 * file is not looked at until Create reads it.
	 */
	private void validateFields() {
		if (txtActivity.getText().length() > 0 && 
			txtImageLocation.getText().length() > 0) {
			createAction.setEnabled(true);
		} else {
			createAction.setEnabled(false);
		}
	}
	
	public JTextField getTxtImageLocation() {
		return txtImageLocation;
	}
	
	/**
	 * Scales the chosen file with Scalr to the "resize-size" property, which must parse as an int.
	 * Scalr keeps the aspect ratio and fits the longer side, e.g. 800x600 with 200 gives 200x150.
	 * Returns null when the file cannot be read as an image.
	 */
	private ImageIcon resizeImage() {
		// The image stays null when either catch runs as well as when no decoder fits, so the
		// check below covers both. MalformedURLException is listed first because it is a subclass
		// of IOException.
		BufferedImage normalImage = null;
		try {
			normalImage = ImageIO.read(new File(getTxtImageLocation().getText()));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// ImageIO.read gives null for a file it cannot decode, and Scalr rejects null.
		if (normalImage == null) {
			return null;
		}
		BufferedImage resizedImage = Scalr.resize(normalImage, 
								Integer.parseInt(Timekeeper.getInstance().properties.getProperty("resize-size")),
								null);
		
		return new ImageIcon(resizedImage);
	}
	
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			putValue(NAME, LANGUAGE.getString("CreateEntryDialog.btnCancel.text"));
			putValue(SHORT_DESCRIPTION, "Some short description");
		}
		public void actionPerformed(ActionEvent e) {
			setVisible(false);
			dispose();
		}
	}
	private class CreateAction extends AbstractAction {
		public CreateAction() {
			putValue(NAME, LANGUAGE.getString("CreateEntryDialog.btnCreate.text"));
			putValue(SHORT_DESCRIPTION, "Some short description");
			setEnabled(false); // Needs Image and Activity text to be set first
		}
		public void actionPerformed(ActionEvent e) {
			// The unscaled icon from the path is the default and is kept when resizing is off.
			ImageIcon image = new ImageIcon(getTxtImageLocation().getText());
			// The resize-image property must be present, since equals is called on its value; only
			// the exact text true turns scaling on.
			if (Timekeeper.getInstance().properties.getProperty("resize-image").equals("true")) {
				image = resizeImage();
				// Without a picture the dialog stays open with its input intact, as for an empty text.
				if (image == null) {
					JOptionPane.showMessageDialog(null, "The image could not be read", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
			} 
			Activity newActivity = new Activity(txtActivity.getText(), 
							(Integer)spnTimeH.getValue(), 
							(Integer)spnTimeM.getValue(), 
							(Rating)cmbRating.getSelectedItem(), 
							image);
			// When addActivity returns false, the dialog stays open with all input kept.
			if (Timekeeper.getInstance().addActivity(newActivity)) {
				setVisible(false);
				dispose();
			}
		}
	}
	private class LoadImageAction extends AbstractAction {
		public LoadImageAction() {
			putValue(NAME, LANGUAGE.getString("CreateEntryDialog.btnLoadImage.text"));
			putValue(SHORT_DESCRIPTION, "Some short description");
		}
		public void actionPerformed(ActionEvent e) {
			JFileChooser openImageDialog = new JFileChooser();
			// A null parent centers the chooser on the screen; cancelling keeps the earlier path
			// and leaves the Create button as it was.
			int result = openImageDialog.showOpenDialog(null);
			if (result == JFileChooser.APPROVE_OPTION) {
				// The absolute path is stored, so ImageIcon and ImageIO later resolve it
				// regardless of the working directory.
				getTxtImageLocation().setText(openImageDialog.getSelectedFile().getAbsolutePath());
			}
		}
	}
}
