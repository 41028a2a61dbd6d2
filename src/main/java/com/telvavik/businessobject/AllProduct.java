package com.telvavik.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcels only the private allProduct field. The substitutes and drugInfos lists are not written,
 * so they are lost when this object goes through a Parcel.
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

	private AllProduct allProduct;

	/**
	 * Reads nothing from the Parcel, so an instance created by CREATOR has all fields null.
	 */
	public AllProduct(Parcel in) {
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
	}

	/**
	 * This is the read side of writeToParcel and must stay in the same order as it. No constructor
	 * calls it.
	 */
	private void readFromParcel(Parcel in) {

		allProduct = in.readParcelable(AllProduct.class.getClassLoader());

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
