/*
 * Holds the server endpoint addresses as string constants. Each one is HOST followed by a PHP
 * script name and, in most cases, an act query parameter that selects the operation, while IMGURL
 * is a separate base. Every value is a compile-time constant that the compiler copies into the
 * code that uses it, so changing HOST means rebuilding those callers. Implementing Serializable
 * has no effect on these members, since static fields are not serialized.
 */
package com.melvetra.app;

import java.io.Serializable;

/**
 * 网络地址接口
 * 
 * 
 */
public class URLs implements Serializable
{
	public final static String HOST ="https://www.api.example/interface/";
	/**
	 * Uses plain HTTP and has no interface/ segment, so image paths are resolved against a
	 * different base than the API calls.
	 */
	public final static String IMGURL="http://www.api.example/";
	
	/**
	 * Several user actions share json_user.php and differ only in act, for example reg and login
	 * here.
	 */
	public final static String reg=HOST +"json_user.php?act=reg";
	
	public final static String login=HOST +"json_user.php?act=login";
	
	public final static String add=HOST +"json_message.php?act=add";
	
	public final static String updatepassword=HOST +"json_user.php?act=updatepassword";
	
	/**
	 * Has no query string at all, as do json_address and json_close, so any parameters a caller
	 * appends must begin with ? rather than &.
	 */
	public final static String json_index=HOST +"json_index.php";
	
	/**
	 * The three ranking endpoints differ only in the type value: favornum, sharenum or visitnum.
	 */
	public final static String json_search_favornum=HOST +"json_search.php?act=ranking&type=favornum";
	
	public final static String json_search_sharenum=HOST +"json_search.php?act=ranking&type=sharenum";
	
	public final static String json_search_visitnum=HOST +"json_search.php?act=ranking&type=visitnum";
	
	public final static String json_search=HOST +"json_search.php?act=section";
	
	public final static String json_maintypelist=HOST +"json_maintype.php?act=list";
	
	public final static String json_maintypelist2=HOST +"json_maintype.php?act=list2";
	
	public final static String json_maintype=HOST +"json_maintype.php?act=hospital";
		
	public final static String json_hospital=HOST +"json_hospital.php?act=info";
	
	public final static String json_hospital_city=HOST +"json_hospital.php?act=city";
	
	public final static String json_hospital_prov=HOST +"json_hospital.php?act=prov";

	
	/**
	 * Has exactly the same value as json_hospitalreg below, so either name reaches the same
	 * endpoint.
	 */
	public final static String json_hospital_reg=HOST +"json_hospital.php?act=reg";
	
	public final static String json_hospitalreg=HOST +"json_hospital.php?act=reg";
	
	public final static String json_hospital_valid=HOST +"json_hospital.php?act=valid";
	
	public final static String json_hospital_district=HOST +"json_hospital.php?act=district";
	
	public final static String json_hospital_kind=HOST +"json_hospital.php?act=kind";
	
	public final static String json_hospital_level=HOST +"json_hospital.php?act=level";
	
	public final static String json_hospital_tuijian=HOST +"json_hospital.php?act=tuijian";
	
	
	public final static String json_section=HOST +"json_section.php?act=info";
	
	public final static String json_doctor=HOST +"json_doctor.php?act=info";
	

	
	
	/**
	 * Listing comments and deleting them are separate acts of one script, with one delete act per
	 * kind: doc_del, hos_del and case_del.
	 */
	public final static String json_mycomment=HOST +"json_mycomment.php?act=list";
	public final static String json_mycomment_doc_del=HOST +"json_mycomment.php?act=doc_del";  
	public final static String json_mycomment_hos_del=HOST +"json_mycomment.php?act=hos_del";  
	public final static String json_mycomment_case_del=HOST +"json_mycomment.php?act=case_del"; 
	
	
	
	
	
	
	public final static String json_favor_add=HOST +"json_favor.php?act=add";
	public final static String json_favor_list=HOST +"json_favor.php?act=list";
	public final static String json_favor_del=HOST +"json_favor.php?act=del";
	
	/**
	 * Three text-message acts of json_sms.php: reghos, reg and find.
	 */
	public final static String json_sms_reghos=HOST +"json_sms.php?act=reghos";
	public final static String json_sms_reg=HOST +"json_sms.php?act=reg";
	public final static String json_sms_find=HOST +"json_sms.php?act=find";
	public final static String json_safe=HOST +"json_safe.php?act=list";
	public final static String json_safe_info=HOST +"json_safe.php?act=info";  
	public final static String json_address=HOST +"json_address.php";
	public final static String json_close=HOST +"json_close.php";
	
	public final static String json_activity=HOST +"json_activity.php?act=list";
	public final static String json_news=HOST +"json_news.php?act=list";
	
	public final static String json_health_add=HOST +"json_health.php?act=add";
	/**
	 * json_health below uses the same update act, so both names point to one endpoint.
	 */
	public final static String json_health_update=HOST +"json_health.php?act=update";
	public final static String json_health=HOST +"json_health.php?act=update";
	
	public final static String json_health_info=HOST +"json_health.php?act=info";

	public final static String json_message=HOST +"json_message.php?act=type";
	
	public final static String json_user_myinfo=HOST +"json_user.php?act=myinfo";
	
	public final static String json_user_getjifen=HOST +"json_user.php?act=getjifen";
		
	public final static String json_user_jifenduihuan=HOST +"json_user.php?act=jifenduihuan";
	 
	public final static String json_user_avatar=HOST +"json_user.php?act=avatar";
	
	public final static String json_user_setpassword=HOST +"json_user.php?act=setpassword";
	
	
	public final static String json_search_find=HOST +"json_search.php?act=find";
	
	public final static String json_search_shuju=HOST +"json_search.php?act=shuju";
	
	public final static String json_search_shaixuan=HOST +"json_search.php?act=shaixuan";
	
	
	
	
	
	
	

	/**
	 * This constant selects act=age, not list or submit, even though its name is just
	 * json_comment_case.
	 */
	public final static String json_comment_case=HOST +"json_comment_case.php?act=age";
	
	public final static String json_comment_case_list=HOST +"json_comment_case.php?act=list";
	
	public final static String json_comment_case_submit=HOST +"json_comment_case.php?act=submit";
	
	public final static String json_comment_case_cost=HOST +"json_comment_case.php?act=cost";
	
	/**
	 * The about pages sit under mobile/ and are chosen by id 1, 2 or 3 rather than by act.
	 */
	public final static String about1=HOST +"mobile/about.php?id=1";
	public final static String about2=HOST +"mobile/about.php?id=2";
	public final static String about3=HOST +"mobile/about.php?id=3";
	
	/**
	 * json_comment_d and json_comment_h each offer the same pair of acts, list and submit.
	 */
	public final static String json_comment_d_list=HOST +"json_comment_d.php?act=list";
	public final static String json_comment_d_submit=HOST +"json_comment_d.php?act=submit";
	
	public final static String json_comment_h_list=HOST +"json_comment_h.php?act=list";
	public final static String json_comment_h_submit=HOST +"json_comment_h.php?act=submit";
	
	
	
}
