/*
 * Serializable record of one medicine listing, held entirely as strings: product, distributor,
 * company, category, packaging, supplier and discount values. Every field is a package-private
 * String with a plain getter and setter, and nothing is parsed or checked, so numeric-looking
 * values such as p_mrp, discount or product_name_len stay text. AllProduct writes lists of it to a
 * Parcel through writeSerializable, which is why it implements Serializable.
 */
package com.telvavik.businessobject;

import java.io.Serializable;

public class MedicineInfo implements Serializable {
	/**
	 * Fixed at 1L so that a stream written by one build can be read by another as long as the
	 * fields are compatible; changing it makes earlier serialized instances fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are Strings, which are themselves Serializable, so default Java serialization
	 * covers the whole object; adding a field of a non-serializable type here would make writing
	 * it throw NotSerializableException.
	 */
	String uf_id, uf_user_id, uf_distributor_id, p_id, p_name, p_package, p_mrp, p_salt, p_conc, 
	d_id, timestamp, d_name, d_address, d_contact_mobile, d_contact_landline, 
	d_priority, c_name, c_id, ct_id, ct_name, company_name, division, brand_name, form, quantity, 
	unit_packaging, packaging_form, supplier_code, present_supplier, discount, product_name_len, display_name;

	/**
	 * These three fields are declared separately from the rest but are serialized and accessed in
	 * the same way.
	 */
	String dp, mdiscount, distribute_name;


	/**
	 * Each getter returns null until its setter has been called, since no field is initialized.
	 */
	public String getUf_id() {
		return uf_id;
	}

	public void setUf_id(String uf_id) {
		this.uf_id = uf_id;
	}

	public String getUf_user_id() {
		return uf_user_id;
	}

	public void setUf_user_id(String uf_user_id) {
		this.uf_user_id = uf_user_id;
	}

	public String getUf_distributor_id() {
		return uf_distributor_id;
	}

	public void setUf_distributor_id(String uf_distributor_id) {
		this.uf_distributor_id = uf_distributor_id;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getP_package() {
		return p_package;
	}

	public void setP_package(String p_package) {
		this.p_package = p_package;
	}

	public String getP_mrp() {
		return p_mrp;
	}

	public void setP_mrp(String p_mrp) {
		this.p_mrp = p_mrp;
	}

	public String getP_salt() {
		return p_salt;
	}

	public void setP_salt(String p_salt) {
		this.p_salt = p_salt;
	}

	public String getP_conc() {
		return p_conc;
	}

	public void setP_conc(String p_conc) {
		this.p_conc = p_conc;
	}

	/**
	 * Static accessor for the constant above; it returns 1 and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getDistribute_name() {
		return distribute_name;
	}

	/**
	 * Writes the same field as setDistributorName further down, so either setter may be used and
	 * the last call wins.
	 */
	public void setDistribute_name(String distribute_name) {
		this.distribute_name = distribute_name;
	}

	public String getD_id() {
		return d_id;
	}

	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getD_name() {
		return d_name;
	}

	public void setD_name(String d_name) {
		this.d_name = d_name;
	}

	public String getD_address() {
		return d_address;
	}

	public void setD_address(String d_address) {
		this.d_address = d_address;
	}

	public String getD_contact_mobile() {
		return d_contact_mobile;
	}

	public void setD_contact_mobile(String d_contact_mobile) {
		this.d_contact_mobile = d_contact_mobile;
	}

	public String getD_contact_landline() {
		return d_contact_landline;
	}

	public void setD_contact_landline(String d_contact_landline) {
		this.d_contact_landline = d_contact_landline;
	}

	public String getD_priority() {
		return d_priority;
	}

	public void setD_priority(String d_priority) {
		this.d_priority = d_priority;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getCt_id() {
		return ct_id;
	}

	public void setCt_id(String ct_id) {
		this.ct_id = ct_id;
	}

	public String getCt_name() {
		return ct_name;
	}

	public void setCt_name(String ct_name) {
		this.ct_name = ct_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getUnit_packaging() {
		return unit_packaging;
	}

	public void setUnit_packaging(String unit_packaging) {
		this.unit_packaging = unit_packaging;
	}

	public String getPackaging_form() {
		return packaging_form;
	}

	public void setPackaging_form(String packaging_form) {
		this.packaging_form = packaging_form;
	}

	public String getSupplier_code() {
		return supplier_code;
	}

	public void setSupplier_code(String supplier_code) {
		this.supplier_code = supplier_code;
	}

	public String getPresent_supplier() {
		return present_supplier;
	}

	public void setPresent_supplier(String present_supplier) {
		this.present_supplier = present_supplier;
	}

	/**
	 * discount and mdiscount are separate fields, and setting one leaves the other unchanged.
	 */
	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	/**
	 * product_name_len is a String set only through this setter; it is not derived from p_name or
	 * display_name.
	 */
	public String getProduct_name_len() {
		return product_name_len;
	}

	public void setProduct_name_len(String product_name_len) {
		this.product_name_len = product_name_len;
	}

	public String getMdiscount() {
		return mdiscount;
	}

	public void setMdiscount(String mdiscount) {
		this.mdiscount = mdiscount;
	}

	public String getDp() {
		return dp;
	}

	public void setDp(String dp) {
		this.dp = dp;
	}

	/**
	 * Second setter for distribute_name, identical to setDistribute_name, while the getter is
	 * still named getDistribute_name.
	 */
	public void setDistributorName(String distribute_name) {
		this.distribute_name = distribute_name;
	}

}
