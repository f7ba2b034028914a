package com.ralmedex.manager.common;

import java.io.Serializable;

/**
 * Serializable pair of a record id (rwid) and message text. The no-arg constructor leaves both
 * fields null until the setters run.
 */
public class CoreMsgUpdate implements Serializable {

	/**
	 * @Fields serialVersionUID UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * @Fields rwid 唯一标示
	 */
	private String rwid;
	
	/**
	 * @Fields msg 消息体
	 */
	private String msg;
	
	/**
	 * 构造函数
	 */
	public CoreMsgUpdate(){
		
	}
	
	/**
	 * 构造函数
	 * @param rwid
	 * @param msg
	 */
	public CoreMsgUpdate(String rwid,String msg){
		this.rwid = rwid;
		this.msg = msg;
	}

	/**
	 * @return the rwid 
	 */
	
	public String getRwid() {
		return rwid;
	}

	/**
	 * @param rwid 要设置的 rwid
	 */
	public void setRwid(String rwid) {
		this.rwid = rwid;
	}

	/**
	 * @return the msg 
	 */
	
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg 要设置的 msg
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

}
