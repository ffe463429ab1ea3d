/*
 * A shared row type for several reports: each report fills only the fields it needs, and the rest
 * stay null. Every field is public and also has a plain getter and setter that neither checks nor
 * converts, so values keep the exact text they were given, numbers and dates included. children
 * holds the lines shown when the row is expanded.
 */
package com.quadatec.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a report list, with its detail lines as children.
 */
public class GroupReport {

	/**
	 * Created empty with each row so adding detail lines needs no null check; being public, it can
	 * still be replaced, even by null.
	 */
	public List<String> children = new ArrayList<>();

	/**
	 * All of these start null, so a getter for a field its report never set returns null, not an
	 * empty string.
	 */
	public String requestId;
	public String amount;
	public String balance;
	public String particular;
	public String credit;
	public String debit;
	public String date;
	public String state;
	public String id;
	public String status;
	public String customerNo;
	public String subject;
	/**
	 * The underscore names carry into the accessors, as getComplaint_msg and getReq_date.
	 */
	public String complaint_msg;
	public String req_date;
	public String rep_date;
	public String response;
	public String retailerId;
	public String ipAddress;
	public String lastLogin;
	public String currentLogin;

	/**
	 * Setters only assign; since the fields are public too, code may set them either way with the
	 * same effect.
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return amount;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBalance() {
		return balance;
	}

	public void setParticular(String particular) {
		this.particular = particular;
	}

	public String getParticular() {
		return particular;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getCredit() {
		return credit;
	}

	public void setDebit(String debit) {
		this.debit = debit;
	}

	public String getDebit() {
		return debit;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public String getCustomerNo() {
		return customerNo;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setComplaint_msg(String complaint_msg) {
		this.complaint_msg = complaint_msg;
	}

	public String getComplaint_msg() {
		return complaint_msg;
	}

	public void setReq_date(String req_date) {
		this.req_date = req_date;
	}

	public String getReq_date() {
		return req_date;
	}

	public void setRep_date(String rep_date) {
		this.rep_date = rep_date;
	}

	public String getRep_date() {
		return rep_date;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getResponse() {
		return response;
	}

	public void setRetailerId(String retailerId) {
		this.retailerId = retailerId;
	}

	public String getRetailerId() {
		return retailerId;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public void setCurrentLogin(String currentLogin) {
		this.currentLogin = currentLogin;
	}

	public String getCurrentLogin() {
		return currentLogin;
	}
}
