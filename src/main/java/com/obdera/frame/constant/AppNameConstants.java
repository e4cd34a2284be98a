/*
 * App code strings for each school and device. Each school has a main code plus _CLASS and _EBOOK
 * codes. Phone codes end in "1" and pad codes in "7", the same values as PlatformConstants.PHONE
 * and PAD. Each pad code repeats the matching phone code with its last digit changed.
 */
package com.obdera.frame.constant;

/**
 * 网校名字
 */
public interface AppNameConstants {

	/**
	 * Codes for one school share their leading letters, here kj.
	 */
	String CHINAACC = "kjydkt1";
	/**
	 * Extra phone-only code with no pad counterpart.
	 */
	String CHINAACC_PHONE_ACCONLINE = "kjonline1";
	String CHINAACC_CLASS = "kjydb1";
	String CHINAACC_EBOOK = "kjbook1";
	
	//pad
	String CHINAACC_PAD = "kjydkt7";
	String CHINAACC_PAD_CLASS = "kjydb7";
	String CHINAACC_PAD_EBOOK = "kjbook7";
	
	String CHINALAWEDU = "flydkt1";
	String CHINALAWEDU_CLASS = "flydb1";
	String CHINALAWEDU_EBOOK = "flbook1";
	
	//pad
	String CHINALAWEDU_PAD = "flydkt7";
	String CHINALAWEDU_PAD_CLASS = "flydb7";
	String CHINALAWEDU_PAD_EBOOK = "flbook7";
	
	String ZIKAO = "zkydkt1";
	String ZIKAO_CLASS = "zkydb1";
	String ZIKAO_EBOOK = "zkbook1";

	//pad
	String ZIKAO_PAD= "zkydkt7";
	String ZIKAO_PAD_CLASS = "zkydb7";
	String ZIKAO_PAD_EBOOK = "zkbook7";
	
	String JIANSHE99 = "jzydkt1";
	String JIANSHE99_CLASS = "jzydb1";
	String JIANSHE99_EBOOK = "jzbook1";

	//pad
	String JIANSHE99_PAD= "jzydkt7";
	String JIANSHE99_PAD_CLASS = "jzydb7";
	String JIANSHE99_PAD_EBOOK = "jzbook7";
	
	String MED66 = "yxydkt1";
	String MED66_CLASS = "yxydb1";
	String MED66_EBOOK = "yxbook1";
	
	/**
	 * Another phone-only code, grouped under MED66, with no pad counterpart.
	 */
	String MED66_PHONE_NVRENMIMI = "nvrenmm1";
	
	//pad
	String MED66_PAD= "yxydkt7";
	String MED66_PAD_CLASS = "yxydb7";
	String MED66_PAD_EBOOK = "yxbook7";
	
	String G12E = "zxxydkt1";
	String G12E_CLASS = "zxxydb1";
	String G12E_EBOOK = "zxxbook1";
	
	//pad
	String G12E_PAD= "zxxydkt7";
	String G12E_PAD_CLASS = "zxxydb7";
	String G12E_PAD_EBOOK = "zxxbook7";
	
	String FOR68 = "wyydkt1";
	String FOR68_CLASS = "wyydb1";
	String FOR68_EBOOK = "wybook1";
	
	//pad
	String FOR68_PAD= "wyydkt7";
	String FOR68_PAD_CLASS = "wyydb7";
	String FOR68_PAD_EBOOK = "wybook7";
	
	String CNEDU = "kyydkt1";
	String CNEDU_CLASS = "kyydb1";
	String CNEDU_EBOOK = "kybook1";
	
	//pad
	String CNEDU_PAD= "kyydkt7";
	String CNEDU_PAD_CLASS = "kyydb7";
	String CNEDU_PAD_EBOOK = "kybook7";
	
	/**
	 * ITAT has only main and _CLASS codes, on phone and pad; there is no _EBOOK code for it.
	 */
	String ITAT = "itatydkt1";
	String ITAT_CLASS = "itatydb1";
	
	//pad
	String ITAT_PAD = "itatydkt7";
	String ITAT_PAD_CLASS = "itatydb7";

	String CHINATAT = "zjydkt1";
	String CHINATAT_CLASS = "zjydb1";
	String CHINATAT_EBOOK = "zjbook1";

	//pad
	String CHINATAT_PAD= "zjydkt7";
	String CHINATAT_PAD_CLASS = "zjydb7";
	String CHINATAT_PAD_EBOOK = "zjbook7";
	
}
