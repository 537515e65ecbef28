/*
 * Holds one routing log record whose fields carry ColumnName labels, with plain getters and
 * setters and no logic. LogRouterProcessor fills the API, app, direction, message, reply, status
 * and tenant fields and serializes the whole object to JSON. It never sets the id, serial number,
 * source app fields, router type, message id or type fields, so those stay null in what it sends.
 */
package com.talvibex.laser.service.route.rule.ret;

import com.talvibex.laser.service.esb.annotation.ColumnName;
import com.talvibex.laser.service.esb.core.transformer.BaseDomain;

import java.io.Serializable;

public class LogRouterlogDomain extends BaseDomain implements Serializable {
	/**
	 * Fixed explicitly, so serialized instances stay readable after compatible edits that would
	 * otherwise change a computed UID.
	 */
	private static final long serialVersionUID = -7131888686766634707L;
	
	/**
	 * Integer rather than int, so it stays null until a value is assigned.
	 */
	@ColumnName("自增列")
	private Integer routerlogId;
	
	@ColumnName("流水号")
	private String routerlogCode;
	
	@ColumnName("名称")
	private String routerlogName;
	
	@ColumnName("app内部代码")
	private String appmanageIcode;

    @ColumnName("appKEY")
	private String appwarAppkey;

	@ColumnName("来源app内部代码")
	private String appmanageOicode;

	@ColumnName("来源appKEY")
	private String appwarOappkey;

	@ColumnName("目标app内部代码")
	private String appmanageTicode;

	/**
	 * LogRouterProcessor fills this with the same target app code it puts in appmanageTicode.
	 */
	@ColumnName("目标appKEY")
	private String appwarTappkey;

	/**
	 * Holds the router direction converted to text, which is "null" when the message has none.
	 */
	@ColumnName("路由来源")
	private String routeDire;

	@ColumnName("api代码")
	private String appapiCode;
	
	@ColumnName("版本")
	private String appapiVersion;
	
 	@ColumnName("路由类型springhttpmq")
	private String routerType;
	
	@ColumnName("消息父ID")
	private String  routerlogMesid;
	
	@ColumnName("消息ID")
	private String  routerlogMespid;
	
	/**
	 * The label lists 0 and 1 as the allowed codes.
	 */
	@ColumnName("类型（0-闪退/1-其他）")
	private String  routerlogType;
	
	/**
	 * LogRouterProcessor copies the reply's error type here and the reply's error message into
	 * routerlogReturnstates.
	 */
	@ColumnName("返回状态")
	private String  routerlogReturnstate;
	
	@ColumnName("返回状态描述")
	private String  routerlogReturnstates;
	
	/**
	 * Never blank when set by LogRouterProcessor, which falls back to "00000000".
	 */
	@ColumnName("租户ID")
	private String  tenantCode;
	
	/**
	 * Holds the request's full parameter map serialized as JSON.
	 */
	@ColumnName("发送信息")
	private String  routerlogMessage;

	/**
	 * Holds the reply object's text, or "null" when there was no reply object.
	 */
	@ColumnName("返回结果")
	private String  routerlogReturn;

 	/**
 	 * The accessors store and return values exactly as given, with no checks, so null and blank
 	 * values are kept.
 	 */
 	public Integer getRouterlogId(){
	    return  routerlogId;
	}
	public void setRouterlogId(Integer routerlogId){
	    this.routerlogId=routerlogId;
	}
 	public String getRouterlogCode(){
	    return  routerlogCode;
	}
	public void setRouterlogCode(String routerlogCode){
	    this.routerlogCode=routerlogCode;
	}
 	public String getRouterlogName(){
	    return  routerlogName;
	}
	public void setRouterlogName(String routerlogName){
	    this.routerlogName=routerlogName;
	}
	public String getAppmanageIcode() {
		return appmanageIcode;
	}
	public void setAppmanageIcode(String appmanageIcode) {
		this.appmanageIcode = appmanageIcode;
	}

	public String getAppwarAppkey() {
		return appwarAppkey;
	}
	public void setAppwarAppkey(String appwarAppkey) {
		this.appwarAppkey = appwarAppkey;
	}

	public String getAppmanageOicode() {
		return appmanageOicode;
	}
	public void setAppmanageOicode(String appmanageOicode) {
		this.appmanageOicode = appmanageOicode;
	}

	public String getAppwarOappkey() {
		return appwarOappkey;
	}
	public void setAppwarOappkey(String appwarOappkey) {
		this.appwarOappkey = appwarOappkey;
	}

	public String getAppmanageTicode() {
		return appmanageTicode;
	}
	public void setAppmanageTicode(String appmanageTicode) {
		this.appmanageTicode = appmanageTicode;
	}

	public String getAppwarTappkey() {
		return appwarTappkey;
	}
	public void setAppwarTappkey(String appwarTappkey) {
		this.appwarTappkey = appwarTappkey;
	}

	public String getRouteDire() {
		return routeDire;
	}
	public void setRouteDire(String routeDire) {
		this.routeDire = routeDire;
	}

	public String getAppapiCode() {
		return appapiCode;
	}

	public void setAppapiCode(String appapiCode) {
		this.appapiCode = appapiCode;
	}

	public String getAppapiVersion() {
		return appapiVersion;
	}

	public void setAppapiVersion(String appapiVersion) {
		this.appapiVersion = appapiVersion;
	}

	public String getRouterType() {
		return routerType;
	}

	public void setRouterType(String routerType) {
		this.routerType = routerType;
	}

	public String getRouterlogMesid() {
		return routerlogMesid;
	}

	public void setRouterlogMesid(String routerlogMesid) {
		this.routerlogMesid = routerlogMesid;
	}

	public String getRouterlogMespid() {
		return routerlogMespid;
	}

	public void setRouterlogMespid(String routerlogMespid) {
		this.routerlogMespid = routerlogMespid;
	}
	public String getRouterlogType() {
		return routerlogType;
	}
	public void setRouterlogType(String routerlogType) {
		this.routerlogType = routerlogType;
	}
	public String getRouterlogReturnstate() {
		return routerlogReturnstate;
	}
	public void setRouterlogReturnstate(String routerlogReturnstate) {
		this.routerlogReturnstate = routerlogReturnstate;
	}
	public String getRouterlogReturnstates() {
		return routerlogReturnstates;
	}
	public void setRouterlogReturnstates(String routerlogReturnstates) {
		this.routerlogReturnstates = routerlogReturnstates;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
	public String getRouterlogMessage() {
		return routerlogMessage;
	}
	public void setRouterlogMessage(String routerlogMessage) {
		this.routerlogMessage = routerlogMessage;
	}
	public String getRouterlogReturn() {
		return routerlogReturn;
	}
	public void setRouterlogReturn(String routerlogReturn) {
		this.routerlogReturn = routerlogReturn;
	}
}
