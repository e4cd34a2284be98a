-- Schema of the seed database chinaacc.db that DBHelper copies from the class path.
-- Rebuild: python3 -c "import sqlite3;c=sqlite3.connect('../resources/chinaacc.db');c.executescript(open('chinaacc.sql').read())"
CREATE TABLE acc_user (uid TEXT PRIMARY KEY, userName TEXT, userPwd TEXT, companyName TEXT, companyImg TEXT,
    accNum INTEGER, taxNum INTEGER, serviceTime TEXT);
CREATE TABLE acc_group (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, companyID INTEGER, groupID INTEGER,
    year INTEGER, month INTEGER, billUseID INTEGER, picNum INTEGER, uploadNum INTEGER, uploadState INTEGER,
    handleState INTEGER, returnState INTEGER, createTime TEXT, batcherID INTEGER, hasInformation INTEGER,
    invoiceMoney TEXT, invoiceNum INTEGER);
CREATE TABLE acc_group_bill (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, companyID INTEGER, groupID INTEGER,
    billID INTEGER);
CREATE TABLE acc_bill (_id INTEGER PRIMARY KEY AUTOINCREMENT, billID INTEGER, uid INTEGER, companyID INTEGER,
    uploadState INTEGER, billName TEXT, localUrl TEXT, thumbnailLocalUrl TEXT, imageUrl TEXT, thumbnailUrl TEXT,
    createTime TEXT);
CREATE TABLE acc_bill_upload (_id INTEGER PRIMARY KEY AUTOINCREMENT, billID INTEGER, uploadSize INTEGER,
    totalSize INTEGER, uploadState INTEGER);
CREATE TABLE acc_group_detail (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupID INTEGER, billUseID INTEGER, useful TEXT,
    project TEXT, department TEXT, product TEXT, other TEXT, invoiceNum INTEGER, reimbursementAmount TEXT,
    loanAmount TEXT, refundAmount TEXT, accessoryNum INTEGER, totalReimbursement TEXT, travelPerson TEXT,
    setOutTime TEXT, arriveTime TEXT, vehicle TEXT, travelAllowanceDays INTEGER, travelAllowanceAmount TEXT,
    amounBorrow TEXT, replacementAmount TEXT, amountReturned TEXT, otherExpenses TEXT, currentTypeID INTEGER,
    borrowRepayPerson TEXT, borrowAmount TEXT, settlementTypeID INTEGER, fundProperty TEXT, borrowingReasons TEXT,
    beneficiaryParty TEXT, paymentAmount TEXT, fundPurpose TEXT, fuKuanFang TEXT, collectionAmount TEXT,
    balanceTypeID INTEGER, paymentTypeID INTEGER, remark TEXT);
CREATE TABLE acc_component (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupID INTEGER, flag INTEGER, invoiceName TEXT,
    invoiceMoney TEXT, paymentTypeID INTEGER, taxRate INTEGER, tax TEXT, remark TEXT, reimbursementUseID INTEGER,
    travelReasons TEXT);
CREATE TABLE acc_bill_use (billUseID INTEGER PRIMARY KEY, billUseName TEXT);
CREATE TABLE acc_message_reminder (uid TEXT, messageID TEXT, messagetitle TEXT, messagecontent TEXT,
    messagestate INTEGER, creattime TEXT, rowNum INTEGER);
CREATE TABLE acc_type (uid TEXT, billTypeID TEXT, billTypeName TEXT, time TEXT, sequence INTEGER);
CREATE TABLE acc_contact (username TEXT PRIMARY KEY, nick TEXT, header TEXT);
CREATE TABLE jpush_catefory (_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryName TEXT);
CREATE TABLE jpush_style (_id INTEGER PRIMARY KEY AUTOINCREMENT, styleName TEXT);
