package com.obdera.chinaacc.acconline.entity;

import java.util.List;

/**
 * 单据组，单据组可以包含多个单据，也有其他详情
 */
public class BillGroup extends SimpleBillGroup {
	private String useful;// 资金用途
	private String project;// 项目编号
	private String department;// 部门编号
	private String product;// 产品编号
	private String other;// 辅助核算项目
	private String reimbursementAmount;// 报销金额
	private String loanAmount;// 借款金额
	private String refundAmount;// 退款金额
	private int accessoryNum;// 附件张数
	private String totalReimbursement;// 报销总金额
	private String travelPerson;// 出差人员
	private String setOutTime;// 出发时间
	private String arriveTime;// 到达时间
	private String vehicle;// 出差交通工具
	private int travelAllowanceDays;// 出差补助天数
	private String travelAllowanceAmount;// 出差补助金额
	private String amounBorrow;// 借款抵充
	private String replacementAmount;// 补金额
	private String amountReturned;// 退金额
	private String otherExpenses;// 其他费用
	private int currentTypeID;// 报销类型ID
	private String borrowRepayPerson;// 借款-还款对象
	private String borrowAmount;// 借款-借款金额
	private int settlementTypeID;// 付款方式
	private String fundProperty;// 资金性质
	private String borrowingReasons;// 借款原因
	private String beneficiaryParty;// 还款-受益方
	private String paymentAmount;// 还款-还款金额
	private String fundPurpose;// 借款-资金用途
	private String fuKuanFang;// 还款-付款方
	private String collectionAmount;// 还款-回款金额
	private int balanceTypeID;// 轧差类型ID
	private int paymentTypeID;// 支付方式ID
	private String remark;// 备注
	
	/**
	 * Per-invoice details for this group. The list is stored and returned by reference, not
	 * copied.
	 */
	private List<ComponentInfo> infos;

	/**
	 * Passes the shared fields to SimpleBillGroup and stores the rest as given. bills keeps
	 * whatever the superclass constructor leaves.
	 */
	public BillGroup(int _id, int companyID, int uid, int groupID, String createTime,
			String yearMonth, String invoiceMoney, int billUserID,
			int invoiceNum, int picNum, int uploadNum,
			UploadState uploadState, HandleState handleState,
			ReturnState returnState, int haveInfo, String useful,
			String project, String department, String product,
			String other, String reimbursementAmount,
			String loanAmount, String refundAmount, int accessoryNum,
			String totalReimbursement, String travelPerson,
			String setOutTime, String arriveTime, String vehicle,
			int travelAllowanceDays, String travelAllowanceAmount,
			String amounBorrow, String replacementAmount,
			String amountReturned, String otherExpenses,
			int currentTypeID, String borrowRepayPerson,
			String borrowAmount, int settlementTypeID,
			String fundProperty, String borrowingReasons,
			String beneficiaryParty, String paymentAmount,
			String fundPurpose, String fuKuanFang,
			String collectionAmount, int balanceTypeID,
			int paymentTypeID, String remark,
			List<ComponentInfo> infos) {
		super(_id, companyID, uid, groupID, createTime, yearMonth,
				invoiceMoney, billUserID, invoiceNum, picNum, uploadNum,
				uploadState, handleState, returnState, haveInfo);
		this.useful = useful;
		this.project = project;
		this.department = department;
		this.product = product;
		this.other = other;
		this.reimbursementAmount = reimbursementAmount;
		this.loanAmount = loanAmount;
		this.refundAmount = refundAmount;
		this.accessoryNum = accessoryNum;
		this.totalReimbursement = totalReimbursement;
		this.travelPerson = travelPerson;
		this.setOutTime = setOutTime;
		this.arriveTime = arriveTime;
		this.vehicle = vehicle;
		this.travelAllowanceDays = travelAllowanceDays;
		this.travelAllowanceAmount = travelAllowanceAmount;
		this.amounBorrow = amounBorrow;
		this.replacementAmount = replacementAmount;
		this.amountReturned = amountReturned;
		this.otherExpenses = otherExpenses;
		this.currentTypeID = currentTypeID;
		this.borrowRepayPerson = borrowRepayPerson;
		this.borrowAmount = borrowAmount;
		this.settlementTypeID = settlementTypeID;
		this.fundProperty = fundProperty;
		this.borrowingReasons = borrowingReasons;
		this.beneficiaryParty = beneficiaryParty;
		this.paymentAmount = paymentAmount;
		this.fundPurpose = fundPurpose;
		this.fuKuanFang = fuKuanFang;
		this.collectionAmount = collectionAmount;
		this.balanceTypeID = balanceTypeID;
		this.paymentTypeID = paymentTypeID;
		this.remark = remark;
		this.infos = infos;
	}

	/**
	 * Builds a detailed group from an existing simple one by reading its fields directly. The two
	 * groups then share the same bills list reference.
	 */
	public BillGroup(SimpleBillGroup simpleBillGroup, String useful,
			String project, String department, String product,
			String other, String reimbursementAmount,
			String loanAmount, String refundAmount, int accessoryNum,
			String totalReimbursement, String travelPerson,
			String setOutTime, String arriveTime, String vehicle,
			int travelAllowanceDays, String travelAllowanceAmount,
			String amounBorrow, String replacementAmount,
			String amountReturned, String otherExpenses,
			int currentTypeID, String borrowRepayPerson,
			String borrowAmount, int settlementTypeID,
			String fundProperty, String borrowingReasons,
			String beneficiaryParty, String paymentAmount,
			String fundPurpose, String fuKuanFang,
			String collectionAmount, int balanceTypeID,
			int paymentTypeID, String remark,
			List<ComponentInfo> infos) {
		super(simpleBillGroup._id, simpleBillGroup.companyID,
				simpleBillGroup.uid, simpleBillGroup.groupID,
				simpleBillGroup.createTime, simpleBillGroup.yearMonth,
				simpleBillGroup.invoiceMoney, simpleBillGroup.billUserID,
				simpleBillGroup.invoiceNum, simpleBillGroup.picNum,
				simpleBillGroup.uploadNum, simpleBillGroup.uploadState,
				simpleBillGroup.handleState, simpleBillGroup.returnState,
				simpleBillGroup.haveInfo);
		this.useful = useful;
		this.project = project;
		this.department = department;
		this.product = product;
		this.other = other;
		this.reimbursementAmount = reimbursementAmount;
		this.loanAmount = loanAmount;
		this.refundAmount = refundAmount;
		this.accessoryNum = accessoryNum;
		this.totalReimbursement = totalReimbursement;
		this.travelPerson = travelPerson;
		this.setOutTime = setOutTime;
		this.arriveTime = arriveTime;
		this.vehicle = vehicle;
		this.travelAllowanceDays = travelAllowanceDays;
		this.travelAllowanceAmount = travelAllowanceAmount;
		this.amounBorrow = amounBorrow;
		this.replacementAmount = replacementAmount;
		this.amountReturned = amountReturned;
		this.otherExpenses = otherExpenses;
		this.currentTypeID = currentTypeID;
		this.borrowRepayPerson = borrowRepayPerson;
		this.borrowAmount = borrowAmount;
		this.settlementTypeID = settlementTypeID;
		this.fundProperty = fundProperty;
		this.borrowingReasons = borrowingReasons;
		this.beneficiaryParty = beneficiaryParty;
		this.paymentAmount = paymentAmount;
		this.fundPurpose = fundPurpose;
		this.fuKuanFang = fuKuanFang;
		this.collectionAmount = collectionAmount;
		this.balanceTypeID = balanceTypeID;
		this.paymentTypeID = paymentTypeID;
		this.remark = remark;
		this.infos = infos;
		// The superclass constructor takes no bills, so the list is copied over here after
		// super().
		this.bills = simpleBillGroup.bills;
	}

	/**
	 * @return the useful
	 */
	public String getUseful() {
		return useful;
	}

	/**
	 * @param useful
	 *            the useful to set
	 */
	public void setUseful(String useful) {
		this.useful = useful;
	}

	/**
	 * @return the project
	 */
	public String getProject() {
		return project;
	}

	/**
	 * @param project
	 *            the project to set
	 */
	public void setProject(String project) {
		this.project = project;
	}

	/**
	 * @return the department
	 */
	public String getDepartment() {
		return department;
	}

	/**
	 * @param department
	 *            the department to set
	 */
	public void setDepartment(String department) {
		this.department = department;
	}

	/**
	 * @return the product
	 */
	public String getProduct() {
		return product;
	}

	/**
	 * @param product
	 *            the product to set
	 */
	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * @return the other
	 */
	public String getOther() {
		return other;
	}

	/**
	 * @param other
	 *            the other to set
	 */
	public void setOther(String other) {
		this.other = other;
	}

	/**
	 * @return the reimbursementAmount
	 */
	public String getReimbursementAmount() {
		return reimbursementAmount;
	}

	/**
	 * @param reimbursementAmount
	 *            the reimbursementAmount to set
	 */
	public void setReimbursementAmount(String reimbursementAmount) {
		this.reimbursementAmount = reimbursementAmount;
	}

	/**
	 * @return the loanAmount
	 */
	public String getLoanAmount() {
		return loanAmount;
	}

	/**
	 * @param loanAmount
	 *            the loanAmount to set
	 */
	public void setLoanAmount(String loanAmount) {
		this.loanAmount = loanAmount;
	}

	/**
	 * @return the refundAmount
	 */
	public String getRefundAmount() {
		return refundAmount;
	}

	/**
	 * @param refundAmount
	 *            the refundAmount to set
	 */
	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	/**
	 * @return the accessoryNum
	 */
	public int getAccessoryNum() {
		return accessoryNum;
	}

	/**
	 * @param accessoryNum
	 *            the accessoryNum to set
	 */
	public void setAccessoryNum(int accessoryNum) {
		this.accessoryNum = accessoryNum;
	}

	/**
	 * @return the totalReimbursement
	 */
	public String getTotalReimbursement() {
		return totalReimbursement;
	}

	/**
	 * @param totalReimbursement
	 *            the totalReimbursement to set
	 */
	public void setTotalReimbursement(String totalReimbursement) {
		this.totalReimbursement = totalReimbursement;
	}

	/**
	 * @return the travelPerson
	 */
	public String getTravelPerson() {
		return travelPerson;
	}

	/**
	 * @param travelPerson
	 *            the travelPerson to set
	 */
	public void setTravelPerson(String travelPerson) {
		this.travelPerson = travelPerson;
	}
	
	/**
	 * @return the setOutTime
	 */
	public String getSetOutTime()
	{
		return setOutTime;
	}
	
	/**
	 * @param setOutTime the setOutTime to set
	 */
	public void setSetOutTime(String setOutTime)
	{
		this.setOutTime = setOutTime;
	}

	/**
	 * @return the arriveTime
	 */
	public String getArriveTime()
	{
		return arriveTime;
	}

	/**
	 * @param arriveTime the arriveTime to set
	 */
	public void setArriveTime(String arriveTime)
	{
		this.arriveTime = arriveTime;
	}

	/**
	 * @return the vehicle
	 */
	public String getVehicle() {
		return vehicle;
	}

	/**
	 * @param vehicle
	 *            the vehicle to set
	 */
	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}
	
	/**
	 * @return the travelAllowanceDays
	 */
	public int getTravelAllowanceDays() {
		return travelAllowanceDays;
	}

	/**
	 * @param travelAllowanceDays
	 *            the travelAllowanceDays to set
	 */
	public void setTravelAllowanceDays(int travelAllowanceDays) {
		this.travelAllowanceDays = travelAllowanceDays;
	}

	/**
	 * @return the travelAllowanceAmount
	 */
	public String getTravelAllowanceAmount() {
		return travelAllowanceAmount;
	}

	/**
	 * @param travelAllowanceAmount
	 *            the travelAllowanceAmount to set
	 */
	public void setTravelAllowanceAmount(String travelAllowanceAmount) {
		this.travelAllowanceAmount = travelAllowanceAmount;
	}

	/**
	 * @return the amounBorrow
	 */
	public String getAmounBorrow() {
		return amounBorrow;
	}

	/**
	 * @param amounBorrow
	 *            the amounBorrow to set
	 */
	public void setAmounBorrow(String amounBorrow) {
		this.amounBorrow = amounBorrow;
	}

	/**
	 * @return the replacementAmount
	 */
	public String getReplacementAmount() {
		return replacementAmount;
	}

	/**
	 * @param replacementAmount
	 *            the replacementAmount to set
	 */
	public void setReplacementAmount(String replacementAmount) {
		this.replacementAmount = replacementAmount;
	}

	/**
	 * @return the amountReturned
	 */
	public String getAmountReturned() {
		return amountReturned;
	}

	/**
	 * @param amountReturned
	 *            the amountReturned to set
	 */
	public void setAmountReturned(String amountReturned) {
		this.amountReturned = amountReturned;
	}

	/**
	 * @return the otherExpenses
	 */
	public String getOtherExpenses() {
		return otherExpenses;
	}

	/**
	 * @param otherExpenses
	 *            the otherExpenses to set
	 */
	public void setOtherExpenses(String otherExpenses) {
		this.otherExpenses = otherExpenses;
	}

	/**
	 * @return the currentTypeID
	 */
	public int getCurrentTypeID() {
		return currentTypeID;
	}

	/**
	 * @param currentTypeID
	 *            the currentTypeID to set
	 */
	public void setCurrentTypeID(int currentTypeID) {
		this.currentTypeID = currentTypeID;
	}

	/**
	 * @return the borrowRepayPerson
	 */
	public String getBorrowRepayPerson() {
		return borrowRepayPerson;
	}

	/**
	 * @param borrowRepayPerson
	 *            the borrowRepayPerson to set
	 */
	public void setBorrowRepayPerson(String borrowRepayPerson) {
		this.borrowRepayPerson = borrowRepayPerson;
	}

	/**
	 * @return the borrowAmount
	 */
	public String getBorrowAmount() {
		return borrowAmount;
	}

	/**
	 * @param borrowAmount
	 *            the borrowAmount to set
	 */
	public void setBorrowAmount(String borrowAmount) {
		this.borrowAmount = borrowAmount;
	}

	/**
	 * @return the settlementTypeID
	 */
	public int getSettlementTypeID() {
		return settlementTypeID;
	}

	/**
	 * @param settlementTypeID
	 *            the settlementTypeID to set
	 */
	public void setSettlementTypeID(int settlementTypeID) {
		this.settlementTypeID = settlementTypeID;
	}

	/**
	 * @return the fundProperty
	 */
	public String getFundProperty() {
		return fundProperty;
	}

	/**
	 * @param fundProperty
	 *            the fundProperty to set
	 */
	public void setFundProperty(String fundProperty) {
		this.fundProperty = fundProperty;
	}

	/**
	 * @return the borrowingReasons
	 */
	public String getBorrowingReasons() {
		return borrowingReasons;
	}

	/**
	 * @param borrowingReasons
	 *            the borrowingReasons to set
	 */
	public void setBorrowingReasons(String borrowingReasons) {
		this.borrowingReasons = borrowingReasons;
	}

	/**
	 * @return the beneficiaryParty
	 */
	public String getBeneficiaryParty() {
		return beneficiaryParty;
	}

	/**
	 * @param beneficiaryParty
	 *            the beneficiaryParty to set
	 */
	public void setBeneficiaryParty(String beneficiaryParty) {
		this.beneficiaryParty = beneficiaryParty;
	}

	/**
	 * @return the paymentAmount
	 */
	public String getPaymentAmount() {
		return paymentAmount;
	}

	/**
	 * @param paymentAmount
	 *            the paymentAmount to set
	 */
	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	/**
	 * @return the fundPurpose
	 */
	public String getFundPurpose() {
		return fundPurpose;
	}

	/**
	 * @param fundPurpose
	 *            the fundPurpose to set
	 */
	public void setFundPurpose(String fundPurpose) {
		this.fundPurpose = fundPurpose;
	}

	/**
	 * @return the fuKuanFang
	 */
	public String getFuKuanFang() {
		return fuKuanFang;
	}

	/**
	 * @param fuKuanFang
	 *            the fuKuanFang to set
	 */
	public void setFuKuanFang(String fuKuanFang) {
		this.fuKuanFang = fuKuanFang;
	}

	/**
	 * @return the collectionAmount
	 */
	public String getCollectionAmount() {
		return collectionAmount;
	}

	/**
	 * @param collectionAmount
	 *            the collectionAmount to set
	 */
	public void setCollectionAmount(String collectionAmount) {
		this.collectionAmount = collectionAmount;
	}

	/**
	 * @return the balanceTypeID
	 */
	public int getBalanceTypeID() {
		return balanceTypeID;
	}

	/**
	 * @param balanceTypeID
	 *            the balanceTypeID to set
	 */
	public void setBalanceTypeID(int balanceTypeID) {
		this.balanceTypeID = balanceTypeID;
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
	 * @return the infos
	 */
	public List<ComponentInfo> getInfos() {
		return infos;
	}

	/**
	 * @param infos
	 *            the infos to set
	 */
	public void setInfos(List<ComponentInfo> infos) {
		this.infos = infos;
	}

	@Override
	public String toString() {
		// Begins with the superclass text, so the output holds both parts with no separator.
		return super.toString() + "BillGroup [useful=" + useful + ", project="
				+ project + ", department=" + department + ", product="
				+ product + ", other=" + other + ", reimbursementAmount="
				+ reimbursementAmount + ", loanAmount=" + loanAmount
				+ ", refundAmount=" + refundAmount + ", accessoryNum="
				+ accessoryNum + ", totalReimbursement=" + totalReimbursement
				+ ", travelPerson=" + travelPerson + ", setOutTime="
				+ setOutTime+ ", arriveTime=" + arriveTime 
				+ ", vehicle=" + vehicle + ", travelAllowanceDays="
				+ travelAllowanceDays + ", travelAllowanceAmount="
				+ travelAllowanceAmount + ", amounBorrow=" + amounBorrow
				+ ", replacementAmount=" + replacementAmount
				+ ", amountReturned=" + amountReturned + ", otherExpenses="
				+ otherExpenses + ", currentTypeID=" + currentTypeID
				+ ", borrowRepayPerson=" + borrowRepayPerson
				+ ", borrowAmount=" + borrowAmount + ", settlementTypeID="
				+ settlementTypeID + ", fundProperty=" + fundProperty
				+ ", borrowingReasons=" + borrowingReasons
				+ ", beneficiaryParty=" + beneficiaryParty + ", paymentAmount="
				+ paymentAmount + ", fundPurpose=" + fundPurpose
				+ ", fuKuanFang=" + fuKuanFang + ", collectionAmount="
				+ collectionAmount + ", balanceTypeID=" + balanceTypeID
				+ ", paymentTypeID=" + paymentTypeID + ", remark=" + remark
				+ ", infos=" + infos + "]";
	}

}
