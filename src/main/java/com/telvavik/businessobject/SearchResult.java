/*
 * Mutable record for one medicine search hit, holding tablet, distributor, pricing, composition
 * and reorder values. Most fields are strings with matching getters and setters, and nothing here
 * parses, validates or derives one field from another.
 */
package com.telvavik.businessobject;

public class SearchResult {
	/**
	 * The string fields are public, so callers can read and write them directly as well as through
	 * the accessors.
	 */
	public String tabletID, distributorName, tableName, unit_packing, packaging_form, mrp, discount, 
	salt, concentration, formType, brandName, companyName, discountedPrice, displayOrderId, totalPriceReorder;
	/**
	 * counter and currentQuantity have package access, so code outside this package reaches them
	 * only through their getters and setters; both default to 0.
	 */
	int counter, currentQuantity;
	/**
	 * qauntity is an int here while Cart keeps its qauntity as a String, so moving a value between
	 * them needs a parse or a format.
	 */
	public int qauntity, mobileDiscount;
	public String getDistributorName() {
		return distributorName;
	}

	public void setDistributorName(String distributorName) {
		this.distributorName = distributorName;
	}

	public int getMobileDiscount() {
		return mobileDiscount;
	}

	public void setMobileDiscount(int mobileDiscount) {
		this.mobileDiscount = mobileDiscount;
	}

	public String getTotalPriceReorder() {
		return totalPriceReorder;
	}

	public void setTotalPriceReorder(String totalPriceReorder) {
		this.totalPriceReorder = totalPriceReorder;
	}


	public String getDisplayOrderId() {
		return displayOrderId;
	}

	public void setDisplayOrderId(String displayOrderId) {
		this.displayOrderId = displayOrderId;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public int getCurrentQuantity() {
		return currentQuantity;
	}

	public void setCurrentQuantity(int currentQuantity) {
		this.currentQuantity = currentQuantity;
	}

	/**
	 * discountedPrice is stored as given and is not computed from mrp and discount.
	 */
	public String getDiscountedPrice() {
		return discountedPrice;
	}

	public void setDiscountedPrice(String discountedPrice) {
		this.discountedPrice = discountedPrice;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getTabletID() {
		return tabletID;
	}

	public void setTabletID(String tabletID) {
		this.tabletID = tabletID;
	}

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getConcentration() {
		return concentration;
	}

	public void setConcentration(String concentration) {
		this.concentration = concentration;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPackaging_form() {
		return packaging_form;
	}

	public void setPackaging_form(String packaging_form) {
		this.packaging_form = packaging_form;
	}

	public int getQauntity() {
		return qauntity;
	}

	public void setQauntity(int qauntity) {
		this.qauntity = qauntity;
	}

	/**
	 * The field and accessors are named tableName, not tabletName as in Cart.
	 */
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Spelled unit_packing here, while Cart and MedicineInfo use unitPackaging and unit_packaging.
	 */
	public String getUnit_packing() {
		return unit_packing;
	}

	public void setUnit_packing(String unit_packing) {
		this.unit_packing = unit_packing;
	}

	public String getMrp() {
		return mrp;
	}

	public void setMrp(String mrp) {
		this.mrp = mrp;
	}
	
}
