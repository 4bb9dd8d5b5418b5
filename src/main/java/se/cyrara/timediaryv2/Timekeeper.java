/*
 * Holds the single shared list model of activities used by the main window, created lazily on the
 * first getInstance call. Its constructor also loads settings from config.properties. Access by
 * index goes straight to the DefaultListModel, so any list showing that model updates at once.
 */
package se.cyrara.timediaryv2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

public class Timekeeper {

	private static Timekeeper instance = null;

	private DefaultListModel<Activity> model = new DefaultListModel<>();

	public Properties properties;

	private Timekeeper() {
		loadProperties();
	}

	public static Timekeeper getInstance() {
		if (instance == null) {
			instance = new Timekeeper();
		}
		return instance;
	}

	public DefaultListModel<Activity> getModel() {
		return model;
	}

	public void setModel(DefaultListModel<Activity> model) {
		this.model = model;
	}

	public boolean addActivity(Activity activity) {
		// An activity with empty text is refused with an error dialog and false; anything else is
		// appended at the end.
		if (!activity.getActivity().isEmpty()) {
			model.addElement(activity);
			return true;
		} else {
			JOptionPane.showMessageDialog(null, "Activity field cannot be left empty", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	public Activity getActivityAt(int index) {
		// DefaultListModel throws ArrayIndexOutOfBoundsException for an index outside 0 to size
		// minus 1, such as -1 when nothing is selected. The same holds for set and remove below.
		return model.get(index);
	}

	public void updateActivity(int index, Activity activity) {
		model.set(index, activity);
	}

	public void deleteActivity(int index) {
		model.remove(index);
	}

	private void loadProperties() {
		Properties defaultProperties = new Properties();
		defaultProperties.setProperty("resize-image", "true");
		defaultProperties.setProperty("resize-size", "160");
		// Lookups fall back to these defaults for any key that the loaded file lacks.
		properties = new Properties(defaultProperties);

		// store writes only entries in the table itself, not the defaults, so setting the keys
		// here is what puts them into a newly created file.
		properties.setProperty("resize-image", "true");
		properties.setProperty("resize-size", "160");

		File propertiesFile = new File("config.properties");
		// An existing file overrides these values, and a missing one is created with them.
		if (propertiesFile.exists()) {
			try (FileReader reader = new FileReader(propertiesFile)) {
				properties.load(reader);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try (FileWriter writer = new FileWriter(propertiesFile)) {
				properties.store(writer, "Config file for the Time Diary application");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
