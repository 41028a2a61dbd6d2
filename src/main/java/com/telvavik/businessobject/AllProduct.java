/*
 * Holds a list of substitute medicines and a list of drug records and carries them between Android
 * components as a Parcelable. The Parcel constructor, used by CREATOR, delegates to
 * readFromParcel, which reads the three values back in the order writeToParcel wrote them.
 */
package com.telvavik.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcels the private allProduct field, then the substitutes and drugInfos lists.
 */
public class AllProduct implements Parcelable {

	ArrayList<MedicineInfo> substitutes;
	ArrayList<DrugInfo> drugInfos;

	public ArrayList<MedicineInfo> getSubstitutes() {
		return substitutes;
	}

	public void setSubstitutes(ArrayList<MedicineInfo> substitutes) {
		this.substitutes = substitutes;
	}

	public ArrayList<DrugInfo> getDrugInfos() {
		return drugInfos;
	}

	public void setDrugInfos(ArrayList<DrugInfo> drugInfos) {
		this.drugInfos = drugInfos;
	}

	/**
	 * Has no setter here, so it is only set when an instance is rebuilt from a Parcel; on a
	 * freshly constructed object it stays null.
	 */
	private AllProduct allProduct;

	public AllProduct(Parcel in) {
		readFromParcel(in);
	}

	public AllProduct() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(allProduct, flags);
		// writeSerializable serializes the whole list, so every element must be Serializable;
		// MedicineInfo is.
		dest.writeSerializable(substitutes);
		dest.writeSerializable(drugInfos);
	}

	/**
	 * This is the read side of writeToParcel and must stay in the same order as it.
	 */
	private void readFromParcel(Parcel in) {

		allProduct = in.readParcelable(AllProduct.class.getClassLoader());
		substitutes = (ArrayList<MedicineInfo>) in.readSerializable();
		drugInfos = (ArrayList<DrugInfo>) in.readSerializable();

	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public AllProduct createFromParcel(Parcel in) {
			return new AllProduct(in);
		}

		public AllProduct[] newArray(int size) {
			return new AllProduct[size];
		}
	};

}
