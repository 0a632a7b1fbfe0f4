/*
 * Serializable value holder for one financial record, filled once through its constructor and read
 * back only through getters. The list activity takes it from the adapter and copies each field
 * into Intent extras. The voucher date is kept as a Date and formatted there, while every other
 * field is kept as text.
 */
package sa.gov.brivetra.eservices.financial;

import java.io.Serializable;
import java.util.Date;

public class FinancialInfo implements Serializable {

	
	private String _chequeAmount;
	
	private String _contractNumber;

	private String _financialYear;

	private String _hereby;

	
	private String _orderNumber;


	private String _totalAmount;

	/**
	 * This is the only field that is not a String, so callers must format it before handing it to
	 * text views or string extras.
	 */
	private Date _voucherDate;

	private String _voucherNumber;

	private String _voucherStatus;

	public FinancialInfo(String chequeAmount, String contractNumber, String financialYear, String hereby, String orderNumber,
			String totalAmount, Date voucherDate, String voucherNumber, String voucherStatus) {
			
		_chequeAmount = chequeAmount;
		_contractNumber = contractNumber;
		_financialYear = financialYear;
		_hereby = hereby;
		_orderNumber = orderNumber;
		_totalAmount = totalAmount;
		_voucherDate = voucherDate;
		_voucherNumber = voucherNumber;
		_voucherStatus = voucherStatus;

	}

	public String getChequeAmount() {
		return _chequeAmount;
	}

	public String getContractNumber() {
		return _contractNumber;
	}

	public String getFinancialYear() {
		return _financialYear;
	}

	public String getHereby() {
		return _hereby;
	}

	public String getOrderNumber() {
		return _orderNumber;
	}

	public String getTotalAmount() {
		return _totalAmount;
	}

	public Date getVoucherDate() {
		return _voucherDate;
	}

	public String getVoucherNumber() {
		return _voucherNumber;
	}

	public String getVoucherStatus() {
		return _voucherStatus;
	}

}
