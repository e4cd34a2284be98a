package com.obdera.chinaacc.acconline.entity;

/**
 * 单据组详细
 * 
 */
public class ComponentInfo {
	/**
	 * Values used by the flag field. FLAG_NONE marks an entry with no category.
	 */
	public static final int FLAG_1 = 1;// 住宿费
	public static final int FLAG_2 = 2;// 机票
	public static final int FLAG_3 = 3;// 补贴票
	public static final int FLAG_NONE = -1;// 无

	/**
	 * Expected to hold one of the FLAG constants, but nothing checks the value on construction or
	 * in setFlag.
	 */
	private int flag;
	private int _id;
	private String invoiceName;// 发票名称
	private String invoiceMoney;// 发票金额
	private int paymentTypeID;// 支付方式ID
	/**
	 * Stored as a whole number. tax is a separate string and is not computed from it here.
	 */
	private int taxRate;// 税率
	private String tax;// 税额
	private String remark;// 备注
	private int reimbursementUseID;// 报销用途ID
	private String travelReasons;// 出差事由

	/**
	 * Takes _id before flag, the reverse of the field order. Two int arguments swapped at a call
	 * site would still compile.
	 */
	public ComponentInfo(int _id, int flag, String invoiceName,
			String invoiceMoney, int paymentTypeID, int taxRate, String tax,
			String remark, int reimbursementUseID, String travelReasons) {
		this._id = _id;
		this.flag = flag;
		this.invoiceName = invoiceName;
		this.invoiceMoney = invoiceMoney;
		this.paymentTypeID = paymentTypeID;
		this.taxRate = taxRate;
		this.tax = tax;
		this.remark = remark;
		this.reimbursementUseID = reimbursementUseID;
		this.travelReasons = travelReasons;
	}

	/**
	 * @return the flag
	 */
	public int getFlag() {
		return flag;
	}

	/**
	 * @param flag
	 *            the flag to set
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * @return the invoiceName
	 */
	public String getInvoiceName() {
		return invoiceName;
	}

	/**
	 * @param invoiceName
	 *            the invoiceName to set
	 */
	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}

	/**
	 * @return the invoiceMoney
	 */
	public String getInvoiceMoney() {
		return invoiceMoney;
	}

	/**
	 * @param invoiceMoney
	 *            the invoiceMoney to set
	 */
	public void setInvoiceMoney(String invoiceMoney) {
		this.invoiceMoney = invoiceMoney;
	}

	/**
	 * @return the paymentTypeID
	 */
	public int getPaymentTypeID() {
		return paymentTypeID;
	}

	/**
	 * @param paymentTypeID
	 *            the paymentTypeID to set
	 */
	public void setPaymentTypeID(int paymentTypeID) {
		this.paymentTypeID = paymentTypeID;
	}

	/**
	 * @return the taxRate
	 */
	public int getTaxRate() {
		return taxRate;
	}

	/**
	 * @param taxRate
	 *            the taxRate to set
	 */
	public void setTaxRate(int taxRate) {
		this.taxRate = taxRate;
	}

	/**
	 * @return the tax
	 */
	public String getTax() {
		return tax;
	}

	/**
	 * @param tax
	 *            the tax to set
	 */
	public void setTax(String tax) {
		this.tax = tax;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return the reimbursementUseID
	 */
	public int getReimbursementUseID() {
		return reimbursementUseID;
	}

	/**
	 * @param reimbursementUseID
	 *            the reimbursementUseID to set
	 */
	public void setReimbursementUseID(int reimbursementUseID) {
		this.reimbursementUseID = reimbursementUseID;
	}

	/**
	 * @return the travelReasons
	 */
	public String getTravelReasons() {
		return travelReasons;
	}

	/**
	 * @param travelReasons
	 *            the travelReasons to set
	 */
	public void setTravelReasons(String travelReasons) {
		this.travelReasons = travelReasons;
	}

	/**
	 * @return the _id
	 */
	public int get_id() {
		return _id;
	}

	/**
	 * @param _id
	 *            the _id to set
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	@Override
	public String toString() {
		return "ComponentInfo [flag=" + flag + ", _id=" + _id
				+ ", invoiceName=" + invoiceName + ", invoiceMoney="
				+ invoiceMoney + ", paymentTypeID=" + paymentTypeID
				+ ", taxRate=" + taxRate + ", tax=" + tax + ", remark="
				+ remark + ", reimbursementUseID=" + reimbursementUseID
				+ ", travelReasons=" + travelReasons + "]";
	}

}
