/*
 * Bill record holding server IDs, local and remote image and thumbnail paths and the creation
 * time, on top of the upload state and sizes kept by Bill. Identity depends only on _id, so two
 * beans for the same row are equal even when their URLs or upload progress differ.
 */
package com.obdera.chinaacc.acconline.entity;

/**
 * 票据，对应表acc_bill的一行及其上传进度
 */
public class BillBean extends Bill {
	private int billID;// 服务端票据ID
	private int uid;
	private int companyID;
	private String billName;
	private String localUrl;
	private String imageUrl;
	private String thumbnailLocalUrl;
	private String thumbnailUrl;
	private String createTime;

	public BillBean(int _id, UploadState uploadState, long uploadSize, long totalSize, int billID,
			int uid, int companyID, String billName, String localUrl, String imageUrl,
			String thumbnailLocalUrl, String thumbnailUrl, String createTime) {
		super(_id, uploadState, uploadSize, totalSize);
		this.billID = billID;
		this.uid = uid;
		this.companyID = companyID;
		this.billName = billName;
		this.localUrl = localUrl;
		this.imageUrl = imageUrl;
		this.thumbnailLocalUrl = thumbnailLocalUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.createTime = createTime;
	}

	public int getBillID() {
		return billID;
	}

	/**
	 * Only billID, imageUrl and thumbnailUrl have setters; the other fields here are fixed at
	 * construction.
	 */
	public void setBillID(int billID) {
		this.billID = billID;
	}

	public int getUid() {
		return uid;
	}

	public int getCompanyID() {
		return companyID;
	}

	public String getBillName() {
		return billName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbnailLocalUrl() {
		return thumbnailLocalUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	/** 同一行acc_bill（_id相同）即同一票据 */
	@Override
	public boolean equals(Object o) {
		return o instanceof BillBean && ((BillBean) o).get_id() == get_id();
	}

	@Override
	public int hashCode() {
		// Matches equals: the _id itself is the hash, so beans in hash-based collections are keyed
		// by row.
		return get_id();
	}
}
