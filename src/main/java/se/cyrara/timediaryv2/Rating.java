/*
 * Declares three fixed categories: Work, Family and Fun.
 */
package se.cyrara.timediaryv2;

public enum Rating {
	Work, Family, Fun,
}
