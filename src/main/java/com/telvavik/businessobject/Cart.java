/*
 * Plain mutable record for one line in a shopping cart. Every field is public and also has a
 * getter and setter, so both access paths read and write the same state, and no method validates
 * or converts anything.
 */
package com.telvavik.businessobject;

public class Cart {

	/**
	 * Quantities and prices are held as strings, so any arithmetic on them needs parsing by the
	 * caller first.
	 */
	public String brandName,qauntity,tabletName,unitPackaging;
	/**
	 * counter and mobileDiscount are ints and default to 0 until set.
	 */
	public int counter;
	public String price_display, tabletId, cartmedId;
	public String discountedPrice;
	/**
	 * currentDP and actualQTY are separate from price_display and qauntity, so setting one never
	 * updates the other.
	 */
	public String currentDP, actualQTY;
	public String incr_quantity;
	public int mobileDiscount;


	public int getMobileDiscount() {
		return mobileDiscount;
	}

	public void setMobileDiscount(int mobileDiscount) {
		this.mobileDiscount = mobileDiscount;
	}

	public String getActualQTY() {
		return actualQTY;
	}

	public void setActualQTY(String actualQTY) {
		this.actualQTY = actualQTY;
	}

	public String getCurrentDP() {
		return currentDP;
	}

	public void setCurrentDP(String currentDP) {
		this.currentDP = currentDP;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getDiscountedPrice() {
		return discountedPrice;
	}

	public void setDiscountedPrice(String discountedPrice) {
		this.discountedPrice = discountedPrice;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public String getPrice_display() {
		return price_display;
	}

	public void setPrice_display(String price_display) {
		this.price_display = price_display;
	}

	public String getTabletId() {
		return tabletId;
	}

	public void setTabletId(String tabletId) {
		this.tabletId = tabletId;
	}

	public String getIncr_quantity() {
		return incr_quantity;
	}

	public void setIncr_quantity(String incr_quantity) {
		this.incr_quantity = incr_quantity;
	}

	public String getCartmedId() {
		return cartmedId;
	}

	public void setCartmedId(String cartmedId) {
		this.cartmedId = cartmedId;
	}

	public String getTabletName() {
		return tabletName;
	}

	public void setTabletName(String tabletName) {
		this.tabletName = tabletName;
	}

	public String getUnitPackaging() {
		return unitPackaging;
	}

	public void setUnitPackaging(String unitPackaging) {
		this.unitPackaging = unitPackaging;
	}

	/**
	 * The field and accessor names are both spelled qauntity, and callers must use this spelling.
	 */
	public String getQauntity() {
		return qauntity;
	}

	public void setQauntity(String qauntity) {
		this.qauntity = qauntity;
	}

}
