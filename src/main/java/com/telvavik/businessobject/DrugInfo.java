package com.telvavik.businessobject;

import java.io.Serializable;

/**
 * Drug information for one salt, as Gson reads it from get-product-details.php.
 */
public class DrugInfo implements Serializable {

	/**
	 * Gson fills these by matching field names to the reply's keys, so renaming a field stops it
	 * being read.
	 */
	String composition, dosage, indication, food, warning, sideEffects;

	public String getComposition() {
		return composition;
	}

	public String getDosage() {
		return dosage;
	}

	public String getIndication() {
		return indication;
	}

	public String getFood() {
		return food;
	}

	public String getWarning() {
		return warning;
	}

	public String getSideEffects() {
		return sideEffects;
	}
}
