/*
 * Holds a real and a discounted price for each of three connection kinds: sd, hd and hdplus. Each
 * value is a plain String with a getter and setter, with no parsing or checks, so values come back
 * exactly as stored.
 */
package com.quadatec.model;

public class DthConnectionViewModel {
	/**
	 * The fields are public, so callers can bypass the accessors. Since prices are text, any
	 * arithmetic or comparison needs the caller to parse them first.
	 */
	public String realPrice_sd;
	public String DiscountedPrice_sd;
	public String realPrice_hd;
	public String DiscountedPrice_hd;
	public String realPrice_hdplus;
	public String DiscountedPrice_hdplus;

	public void setRealPrice_sd(String realPrice_sd) {
		this.realPrice_sd = realPrice_sd;
	}

	public String getRealPrice_sd() {
		return realPrice_sd;
	}

	public void setDiscountedPrice_sd(String DiscountedPrice_sd) {
		this.DiscountedPrice_sd = DiscountedPrice_sd;
	}

	public String getDiscountedPrice_sd() {
		return DiscountedPrice_sd;
	}

	public void setRealPrice_hd(String realPrice_hd) {
		this.realPrice_hd = realPrice_hd;
	}

	public String getRealPrice_hd() {
		return realPrice_hd;
	}

	public void setDiscountedPrice_hd(String DiscountedPrice_hd) {
		this.DiscountedPrice_hd = DiscountedPrice_hd;
	}

	public String getDiscountedPrice_hd() {
		return DiscountedPrice_hd;
	}

	public void setRealPrice_hdplus(String realPrice_hdplus) {
		this.realPrice_hdplus = realPrice_hdplus;
	}

	public String getRealPrice_hdplus() {
		return realPrice_hdplus;
	}

	public void setDiscountedPrice_hdplus(String DiscountedPrice_hdplus) {
		this.DiscountedPrice_hdplus = DiscountedPrice_hdplus;
	}

	public String getDiscountedPrice_hdplus() {
		return DiscountedPrice_hdplus;
	}
}
