package se.cyrara.timediaryv2;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * One diary entry: what was done, for how long, its rating and a picture. Serializable, since the
 * whole list model is saved and loaded with object streams.
 */
public class Activity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String activity;
	private int timeH;
	private int timeM;
	private Rating rating;
	private ImageIcon image;

	public Activity(String activity, int timeH, int timeM, Rating rating, ImageIcon image) {
		this.activity = activity;
		this.timeH = timeH;
		this.timeM = timeM;
		this.rating = rating;
		this.image = image;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public int getTimeH() {
		return timeH;
	}

	public void setTimeH(int timeH) {
		this.timeH = timeH;
	}

	public int getTimeM() {
		return timeM;
	}

	public void setTimeM(int timeM) {
		this.timeM = timeM;
	}

	public Rating getRating() {
		return rating;
	}

	public void setRating(Rating rating) {
		this.rating = rating;
	}

	public ImageIcon getImage() {
		return image;
	}

	/**
	 * The line the main window's list shows for this entry.
	 */
	@Override
	public String toString() {
		return activity + " - " + timeH + " h " + timeM + " min - " + rating;
	}
}
