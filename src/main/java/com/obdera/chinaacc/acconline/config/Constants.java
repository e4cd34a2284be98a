/*
 * Holds the app's shared constants: broadcast action strings, string keys grouped by request or by
 * table, and small int codes for handler messages, fragment indices and upload-service commands.
 * The nested classes hold only static fields, so they are read as Constants.Inner.FIELD without
 * creating an instance. Every field except ANDROID_ID is final. Changing a string value changes
 * the key wherever it is used, so data already stored or sent under the old value would no longer
 * match.
 */
package com.obdera.chinaacc.acconline.config;

public class Constants {
    public static final String GROUP_USERNAME = "item_groups";
    /**
     * The three action strings share one prefix; a sender and a receiver must use the same
     * constant, because Intent actions are matched as exact strings.
     */
    public static final String ACTION_UPLOAD = "com.cdeledu.intent.action.UPLOAD";
    public static final String ACTION_UPLOAD_PATH = "action_upload_path";
    public static final String ACTION_CHANGE_DATE = "com.cdeledu.intent.action.CHANGE_DATE";
    public static final String ACTION_REFRESH_BILL = "com.cdeledu.intent.action.REFRESH_BILL";
    // 请求
    public class RequestConst {
        /**
         * Some keys here have a value that differs from the constant name, such as USERNAME
         * holding "adminName" and SERVICE_TIME holding "serverTime". Anything matched against them
         * uses the value, so trace data by the value.
         */
        public static final String DATA_SEND = "dataSend";
        public static final String CODE = "code";
        public static final String MSG = "msg";
        public static final String PROCESSES = "processes";
        public static final String CONTEXT = "context";
        public static final String SERVICE_TIME = "serverTime";
        public static final String USER_ID = "uid";
        public static final String FULLNAME = "fullname";
        public static final String COMPANY_ID = "companyID";
        public static final String FINANCIAL_PROCESSING = "financialProcessing";
        public static final String TAX_DECLARATION = "taxDeclaration";
        public static final String TAX_REPORT = "taxReport";
        public static final String TAXATION_YEAR = "taxationYear";
        public static final String TAXATION_MONTH = "taxationMonth";
        public static final String GROUP_ID = "groupID";
        public static final String BILL = "bill";
        public static final String TAX_PAYMENT = "taxPayment";
        public static final String BILL_TYPE = "bill_type";
        public static final String UPLOAD_STATUS = "uploadStatus";
        public static final String USERNAME = "adminName";
        public static final String COMPANY_NMAE = "companyNmae";
        public static final String COMPANY_IMG = "companyImg";
        public static final String BILL_TYPE_RELATION = "billTypeRelation";
    }

    public class BillProviderConst {
        /**
         * AUTHORITY, PATH_BILL and MATCH_BILL have the shapes UriMatcher.addURI takes: an
         * authority, a path, and the int returned when a URI matches.
         */
        public static final String AUTHORITY = "com.cdeledu.chinnacc.acconline";
        public static final int MATCH_BILL = 1;
        public static final String PATH_BILL = "acc_bill";
    }

    public class MainActivity {
        public static final int UPLOAD_ADAPTER_KEY = 1;
        public static final int UPLOAD_ADAPTER_VIEW = 2;

        public class FragIndex {
            /**
             * Indices 0 to 3 are consecutive, so they fit an array or list of four entries;
             * FRAG_NULL at -1 lies outside that range and cannot collide with a real index.
             */
            public static final int FRAG_0 = 0;
            public static final int FRAG_1 = 1;
            public static final int FRAG_2 = 2;
            public static final int FRAG_3 = 3;
            public static final int FRAG_NULL = -1;
        }

        // 票据
        public class Bill {
            public static final String BILL_REMARK = "bill_remark";
        }
    }

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * ANDROID_ID is the one mutable field: it stays null until some code assigns it, and all
     * readers share that single static value, so a read before assignment yields null.
     */
    public static String ANDROID_ID = null;

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    // 相机
    public class CameraConstants {
        /**
         * These codes serve as Message.what values; AutoFocusCallback sends AUTOFOCUS_SUCCESS and
         * AUTOFOCUS_FAILED, so a Handler switching on what relies on the three staying distinct.
         */
        public static final int REQUEST_AUTOFOCUS = 1;
        public static final int AUTOFOCUS_SUCCESS = 2;
        public static final int AUTOFOCUS_FAILED = 3;
    }

    // 上传服务状态
    public class UploadServiceOpt {
        /**
         * Only two commands exist, 0 and 1; any other int matches neither.
         */
        public static final int START_UPLOAD = 0;
        public static final int STOP_UPLOAD = 1;
    }

    // bad_token
    public static final String BAD_TOKEN = "101";
    // 表
    public class Table {
        /**
         * ACC_USER holds the same string as UserTable.NAME, so renaming the user table means
         * changing both.
         */
        public static final String ACC_USER = "acc_user";
        public static final String ACC_TYPE = "acc_type";
        public static final String ACC_TYPE_BILL = "acc_type_bill";

        public class BillTypeRelTable {
            /**
             * UID and BILL_ID use the same spellings as the BillContract columns of the same
             * names, so a change to one spelling may need the other.
             */
            public static final String TABLE_NAME = "tableName";
            public static final String UID = "uid";
            public static final String BILL_ID = "billID";
            public static final String BILL_TYPE_ID = "billTypeID";
        }

        // 用户表
        public final class UserTable {
            /**
             * NAME holds the table name; the remaining eight strings are its column keys.
             */
            public static final String NAME = "acc_user";
            public static final String UID = "uid";
            public static final String USERNAME = "userName";
            public static final String USERPWD = "userPwd";
            public static final String COMPANY_NAME = "companyName";
            public static final String COMPANY_IMG = "companyImg";
            public static final String ACCNUM = "accNum";
            public static final String TAXNUM = "taxNum";
            /**
             * This SERVICE_TIME is "serviceTime", while RequestConst.SERVICE_TIME is "serverTime";
             * they are different strings despite the shared constant name.
             */
            public static final String SERVICE_TIME = "serviceTime";
        }
        // 进度表
        public class AccProcessTable {
            public static final String NAME = "acc_process";
            public static final String TIME = "time";
            public static final String UID = "uid";
            public static final String PROCESS_NAME = "processName";
            public static final String PROCESS_STATE = "processState";
        }
        // 票据明细
        public class BillGroupContract {
            /**
             * Rows carry GROUP_ID with the same "groupID" spelling used in GroupContract and
             * ComponentContract, which is the value these holders have in common.
             */
            public static final String TABLE_NAME = "acc_group_detail";

            /**
             * "_id" is the row-id column name that Android's CursorAdapter and BaseColumns expect.
             */
            public static final String _ID = "_id";
            public static final String GROUP_ID = "groupID";
            public static final String PRODUCT = "product";

            // 付款方
            public static final String FU_KUAN_FANG = "fuKuanFang";

            public static final String BILL_USE_ID = "billUseID";
            public static final String PROJECT = "project";
            public static final String AMOUNT_RETURNED = "amountReturned";
            public static final String PAYMENT_AMOUNT = "paymentAmount";

            public static final String PAYMENT_TYPE_ID = "paymentTypeID";

            // 金额
            public static final String AMOUN_BORROW = "amounBorrow";
            // 备注
            public static final String REMARK = "remark";

            public static final String CURRENT_TYPE_ID = "currentTypeID";
            // 其他
            public static final String OTHER = "other";

            public static final String BALANCE_TYPE_ID = "balanceTypeID";

            public static final String SETTLEMENT_TYPE_ID = "settlementTypeID";

            //对方单位
            public static final String BENEFICIARY_PARTY = "beneficiaryParty";
            public static final String COLLECTION_AMOUNT = "collectionAmount";

            public static final String BORROWING_REASONS = "borrowingReasons";

            // 部门
            public static final String DEPARTMENT = "department";

            public static final String LOAN_AMOUNT = "loanAmount";
            // 件数
            public static final String ACCESSORY_NUM = "accessoryNum";

            // 出差
            public static final String VEHICLE = "vehicle";
            public static final String SET_OUT_TIME = "setOutTime";
            public static final String ARRIVE_TIME = "arriveTime";
            public static final String FUND_PURPOSE = "fundPurpose"; 
            public static final String FUND_PROPERTY = "fundProperty";
            public static final String BORROW_AMOUNT = "borrowAmount";
            public static final String REPLACEMENT_AMOUNT = "replacementAmount";
            public static final String OTHER_EXPENSES = "otherExpenses";
            public static final String REIMBURSEMENT_AMOUNT = "reimbursementAmount";
            public static final String TOTAL_REIMBURSEMENT = "totalReimbursement";

            public static final String TRAVEL_PERSON = "travelPerson";
            public static final String BORROW_REPAY_PERSON = "borrowRepayPerson";
            public static final String TRAVEL_ALLOWANCE_DAYS = "travelAllowanceDays";
            public static final String TRAVEL_ALLOWANCE_AMOUNT = "travelAllowanceAmount";
            public static final String REFUND_AMOUNT = "refundAmount";


            // 有用
            public static final String USEFUL = "useful";
            public static final String INVOICE_NUM = "invoiceNum";
        }

        public class ComponentContract {
            /**
             * PAYMENT_TYPE_ID and REMARK repeat values from BillGroupContract, but each holder
             * keeps its own copy, so changing one does not change the other.
             */
            public static final String TABLE_NAME = "acc_component";

            public static final String _ID = "_id";

            public static final String GROUP_ID = "groupID";

            // 出行原因
            public static final String TRAVEL_REASONS = "travelReasons";
            // 发票金额
            public static final String INVOICE_MONEY = "invoiceMoney";
            public static final String INVOICE_NAME = "invoiceName";
            public static final String FLAG = "flag";
            public static final String TAX_RATE = "taxRate";
            public static final String TAX = "tax";
            public static final String PAYMENT_TYPE_ID = "paymentTypeID";
            public static final String REIMBURSEMENT_USE_ID = "reimbursementUseID";

            // 备注
            public static final String REMARK = "remark";
        }

        public class BillUploadContract {
            /**
             * With UPLOAD_SIZE and TOTAL_SIZE stored per BILL_ID, progress is their ratio; for
             * example, 300 over 1200 gives 25 percent, and a TOTAL_SIZE of 0 has to be handled
             * before dividing.
             */
            public static final String TABLE_NAME = "acc_bill_upload";

            public static final String _ID = "_id";
            // 票据ID
            public static final String BILL_ID = "billID";
            // 已上传大小
            public static final String UPLOAD_SIZE = "uploadSize";
            // 总大小
            public static final String TOTAL_SIZE = "totalSize";
            // 上传状态
            public static final String UPLOAD_STATE = "uploadState";
        }

        public class BillUseContract {
            public static final String TABLE_NAME = "acc_bill_use";

            public static final String _ID = "_id";
            public static final String BILL_USE_ID = "billUseID";
            public static final String BILL_USE_NAME = "billUseName";
        }

        public class BillContract {
            /**
             * Keeps two location pairs, local paths and URLs, each with a thumbnail variant, plus
             * UPLOAD_STATE, and UID to tie a row to a user.
             */
            public static final String TABLE_NAME = "acc_bill";

            public static final String _ID = "_id";
            // 本地路径
            public static final String LOCAL_URL = "localUrl";
            public static final String THUMBNAIL_LOCAL_URL = "thumbnailLocalUrl";
            // 票据名称
            public static final String BILL_NAME = "billName";
            // 创建时间
            public static final String CREATE_TIME = "createTime";
            // 公司ID
            public static final String COMPANY_ID = "companyID";
            // 票据ID
            public static final String BILL_ID = "billID";
            // 图片URL
            public static final String IMAGE_URL = "imageUrl";
            // 缩略图URL
            public static final String THUMBNAIL_URL = "thumbnailUrl";
            // 是否上传
            public static final String UPLOAD_STATE = "uploadState";
            // 哪个用户
            public static final String UID = "uid";
        }
    }

    public class GroupContract {
        /**
         * Sits directly in Constants rather than in Table, so it is referenced as
         * Constants.GroupContract; UPLOAD_STATE, HANDLE_STATE and RETURN_STATE are three separate
         * status columns.
         */
        public static final String TABLE_NAME = "acc_group";

        public static final String _ID = "_id";
        // 用户ID
        public static final String UID = "uid";
        // 公司id
        public static final String COMPANY_ID = "companyID";
        public static final String GROUP_ID = "groupID";
        // 年
        public static final String YEAR = "year";
        // 月
        public static final String MONTH = "month";
        public static final String BILL_USE_ID = "billUseID";
        // 图片张数
        public static final String PIC_NUM = "picNum";
        // 上传状态
        public static final String UPLOAD_STATE = "uploadState";
        // 生成时间
        public static final String CREATE_TIME = "createTime";
        public static final String BATCHERID = "batcherID";
        public static final String HAS_INFORMATION = "hasInformation";
        public static final String UPLOAD_NUM = "uploadNum";
        public static final String HANDLE_STATE = "handleState";
        /**
         * INVOICE_MONEY reuses the spelling in ComponentContract, and INVOICE_NUM the spelling in
         * BillGroupContract.
         */
        public static final String INVOICE_MONEY = "invoiceMoney";
        public static final String INVOICE_NUM = "invoiceNum";

        public static final String RETURN_STATE = "returnState";
    }
}
