/*
 * Maps return (refund) states to integer codes and Chinese display names. Each of the eight
 * constants stores a code that matches its declaration position, 0 to 7, and overrides getName
 * with its own label. getUploadState turns a stored code back into a constant, so getValue and
 * getUploadState are inverse for codes 0 to 7.
 */
package com.obdera.chinaacc.acconline.entity;

public enum ReturnState {
    NORMAL(0) {
		@Override
		public String getName() {
			return "无退票";
		}
	}, APPLYED(1) {
		@Override
		public String getName() {
			return "申请退票中";
		}
	}, APPROVED(2) {
		@Override
		public String getName() {
			return "同意退票";
		}
	}, NOT_APPROVED(3) {
		@Override
		public String getName() {
			return "驳回";
		}
	}, CANCELED(4) {
		@Override
		public String getName() {
			return "取消退票";
		}
	}, REFUSED(5) {
		@Override
		public String getName() {
			return "被退票";
		}
	}, REUPLOAD(6) {
		@Override
		public String getName() {
			return "重新上传";
		}
	}, CHECKING(7) {
		@Override
		public String getName() {
			return "审核中";
		}
	};

    private int value;

    ReturnState(int value) {
        this.value = value;
    }

    /**
     * Every constant supplies its own body, so adding a constant without a getName override fails
     * to compile.
     */
    public abstract String getName();

    public int getValue() {
        return value;
    }

    /**
     * Any code outside 0 to 7 matches no case and returns null, so a caller must null-check before
     * calling getName or getValue on the result.
     */
    public static ReturnState getUploadState(int stateInt) {
        ReturnState returnState = null;
        switch (stateInt) {
            case 0:
                returnState = NORMAL;
                break;
            case 1:
                returnState = APPLYED;
                break;
            case 2:
                returnState = APPROVED;
                break;
            case 3:
                returnState = NOT_APPROVED;
                break;
            case 4:
                returnState = CANCELED;
                break;
            case 5:
                returnState = REFUSED;
                break;
            case 6:
                returnState = REUPLOAD;
                break;
            case 7:
                returnState = CHECKING;
                break;
        }
        return returnState;
    }
}
