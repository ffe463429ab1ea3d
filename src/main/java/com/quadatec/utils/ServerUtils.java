/*
 * Holds the server addresses the app calls, as public static string fields. BaseUrl is read once
 * from the quadatec.baseUrl system property, with a default host as fallback, when the class is
 * first initialized. Fields built from it, such as authorize and the IMPS group, are concatenated
 * at that moment in declaration order. Most other fields hold only a relative path that a caller
 * must join to a base, and nearly all end in "?" so query parameters can be appended directly.
 * Because the fields are not final, reassigning one later does not change any field already built
 * from it.
 */
package com.quadatec.utils;

public class ServerUtils {

	public  static String BaseUrl=System.getProperty("quadatec.baseUrl", "https://app.example/");

	/**
	 * The base that relative paths are joined to.
	 */
	public static String AXY0012=BaseUrl;

	public  static String authorize=BaseUrl+"api/data/authenticate?";

	// Common API
	public static String RetailerProfileUrl="api/data/Rem_profile?";
	public static String BankDetailsUrl="BankDetails.asmx/GetDetails?";
	public static String IncomeUrl="api/data/ShowIncome?";
	public static String DealerProfileUrl ="api/data/dealer_profile?";
	public static String AdminProfileUrl= "api/data/admin_profile?";
	public static String MasterIfscUrl = "api/Money/MasterIfsc?";

	public static String RetailerBalanceUrl="api/data/Retailer_remain?";
	public static String DisputeListUrl="api/data/disputelist?";
	public static String DealerBalanceUrl="api/data/remaindealer?";
	public static String LedgerReportUrl="api/data/LedgerReport?";
	public static String GSTReportUrl="api/Data/GST_Report?";

	public static String DTHConnectionVIewUrl="api/Data/DTHBooking?";
	// Master API
	public static String MasterProfileUrl="api/master/Profile?";
	public static String MasterBalanceUrl="api/master/RemainAmount?";
	public static String MasterDelaerListUrl="api/master/distibutorlist?";
	public static String MasterRechHistUrl="MDSERVICES/RechargeHistory.asmx/rechargereports?";
	public static String MasterDealerSlabListUrl="api/master/Dealer_slab?";
	public static String MasterCreateDealerUrl="MDSERVICES/NewDlm.asmx/Dealer_new?";
	public static String MasterFundTransferUrl="api/master/FundTransfer?";
	public static String MasterFundTransreportUrl="api/master/Fund_transfer_history?";
	public static String MasterBalanceReceiveReportUrl="MDSERVICES/FundRecive.asmx/fund_transfer_report?";
	public static String MasterRetaikerSlabListUrl="MDSERVICES/ReatilerSlab.asmx/GetList?";
	public static String MasterRetailerSlabDetailsUrl="MDSERVICES/Retailer_slab_deatils.asmx/slablist?";
	/**
	 * Holds the same path as MasterDealerSlabListUrl, but the two are separate fields, so changing
	 * one leaves the other as it was.
	 */
	public static String MasterDealerSlabDetailsUrl="api/master/Dealer_slab?";
	public static String MasterSlabAssignDetailsUrl="MDSERVICES/AssignlistDeatils.asmx/slablist?";
	public static String MasterCommissionDetailsUrl="MDSERVICES/OperatorandCommission.asmx/GetDetails?";
	public static String MasterSlabAssignUrl="api/master/AssignSlab?";
	/**
	 * Ends without "?", unlike most entries, so a caller that appends parameters has to add the
	 * separator itself.
	 */
	public static String OperatorListUrl="Opt_list.asmx/Optlistprepaid";
	public static String CreditReportUrl="api/Data/CreditReport?";

	// Retailer API
	public static String LoginInfoUrl="api/data/LoginDetails?";
	public static String ComplaintReportUrl ="api/data/ComplainRequestReport?";
	public static String Hkhk2Url ="api/data/hkhk2?";
	public static String RetailerActivrDeactiveStatusUrl ="api/data/SetRetailerStatus?";

	public static String RechargeReportUrl="api/data/rem_rch_report?";
	public static String PurchaseOrderReportUrl="api/data/PurchaseOrder?";
	// API Url
	public static String APIShowUrl="ShowUrl.asmx/showurl_?";
	public static String APISendUrl="ResponseUrl.asmx/responseuel?";
	public static String APIProfileUrl="Api_profile.asmx/APIPROFILE?";
	public static String APIOperatorCommUrl="api_operator_comm.asmx/GetList?";
	public static String APIRechHistUrl="rem_rch_report.asmx/rechargereports?";
	public static String APIBalReceiveUrl="Api_balance_recive.asmx/api_balance_recive?";
	public static String APIRemainAmtUrl="Api_remain_list.asmx/Api_Remain_balance?";
	public static String BalanceReceiveReportUrl="api/data/Bal_recive?";
	public static String DealerBalanceReceiveReportUrl="api/data/dealerbalrecive?";
	public static String ChangePasswordUrl="api/data/Chng_pass?";
	public static String RetailerListUrl ="api/data/retailer_list?";
	public static String JlklkjUrl = "api/data/jlklkj?";
	public static String CvUrl = "api/data/cv?";

 	/**
 	 * Also ends without "?", so it is meant to be requested as is or given its own separator.
 	 */
 	public static String StasteListUrl ="api/data/statelist" ;
 	public static String DistListUrl = "api/data/districtList?";
	public static String JoinUsUrl = "api/data/JoinUsRequest?";
	public static String CreateRetailerUrl = "api/data/Retailer_create?";
	public static String ProfileUpdateUrl = "api/data/UpdateRetailerProfile?";
	public static String ProfileUpdateDealerUrl = "api/data/UpdateDealerProfile?";
	public static String ProfileUpdateAPIUrl = "api/data/UpdateAPIProfile?";
	public static String ProfileUpdateMasterUrl = "api/data/UpdateMasterProfile?";
	// Dealer Side
	public static String PurchaseOrderUrl="api/data/PurchaseOrder?";
	public static String DealerRetaikerSlabListUrl="api/data/Dealer_retailer_slab_list?";
	public static String DealerRechHistUrl="api/data/dealer_recharge_report?";
	public static String DealerMoneyTransferReportUrl="api/Money/GetBeneIMPSReport?";
	public static String DealerOperatorStatusUrl="api/data/GetRetailerOptCommAndBlockStatus?";
	/**
	 * Holds a complete address rather than a relative path, so it does not follow quadatec.baseUrl
	 * and must not be joined to a base.
	 */
	public static String  OperatorActiveDeactiveStatusUrl="https://app.example/api/data/SetRetailerOptCodeStatus?";


	public static String FundTransreportUrl="api/data/dealer_fund_trans_history?";
	public static String ForgotPassUrl = "api/data/Forgotpassword?";
	/**
	 * Like DealerNewsMarqueeUrl below, this ends without "?".
	 */
	public static String NewsMarqueeUrl = "api/data/Newsrem";
	public static String DealerNewsMarqueeUrl = "api/data/Newsdlm";
	public static String SearchMobileUrl = "api/data/MobSearch?";
	public static String DisputeUrl = "api/data/dispute?";
	public static String RetailerOperatorStatus ="api/data/RetailerOptBlockUnblockList?";

	// IMPS money transfer (full URLs)
	public static String IMPSLoginURL = BaseUrl+"api/Money/GetBeneficiaryList?";
	/**
	 * These already include BaseUrl, so they are used as they are; joining them to a base again
	 * would repeat the host.
	 */
	public static String IMPSRegistrationURL = BaseUrl+"api/Money/RegisterMobileForIMPS?";
	public static String IMPSSendOTPURL = BaseUrl+"api/Money/VerifiyOTP_ToAddNewMobile?";
	public static String IMPSAddRecipient = BaseUrl+"api/Money/AddNewRecipient?";
	public static String IMPSVerifyAccountUrl = BaseUrl+ "api/Money/mmmn2?";
	public static String IMPSDeleteRecipient = BaseUrl+"api/Money/DeleteReceipent?";
	/**
	 * Fixed at class initialization from the BaseUrl value of that moment.
	 */
	public static String SendMoneyUrl=	 BaseUrl+"api/Money/yyyy2?";
	public static String IMPSRequestReinitialize = BaseUrl+"api/Money/RequestForReInitiate?";
	public static String FateUrl= BaseUrl+"api/Money/fate?";

	// View Bill
	public static String ViewBillURL = BaseUrl+"api/data/viewbill?";
	/**
	 * Relative, unlike ViewBillURL above, so it still needs a base even though it sits in the same
	 * group.
	 */
	public static String RechargeStatusUrl = "AfterRechargePopUp.asmx/GetStatus?";

	public static String JioPlanUrl = "ViewJIoPlan.asmx/jio_plan?";

	// Change PIN
	public static String ChangePINUrl = "api/data/changepin?";
	public static String ComplaintUrl="api/data/ComplainRequest?";

	// OTP Verification
	public static String VerifyOTPUrl="api/data/otpVerify?";


	/**
	 * Both transfer entries are relative paths under api/data.
	 */
	public static String RtoRFundTransferUrl="api/data/rem_rem_fund_transfer?";
	public static String RtoRreportListUrl="api/data/rem_rem_fund_transfer_report?";
	/**
	 * Takes RtoRFundTransferUrl's value at initialization; from then on the two fields are
	 * independent.
	 */
	public static String POUNDZGZXPOUND902=RtoRFundTransferUrl;
	/**
	 * Already a full address, because FateUrl was built from BaseUrl before this line runs;
	 * declaration order matters here.
	 */
	public static String ATNIVYAPOUND2=FateUrl;
	/**
	 * Relative path, joined to a base like the other api/data entries.
	 */
	public static String TELATPOUNDCTM2="api/data/ChangeIMEI?";

	public static String LoginUrl="api/data/login?";
	public static String RechargeUrl="api/data/recharge?";


}
