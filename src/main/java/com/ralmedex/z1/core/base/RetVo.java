/*
 * Uniform response envelope holding a state, a message and a payload, built either by
 * getNewInstance or through the setters.
 */
package com.ralmedex.z1.core.base;

/**
 * 统一返回对象：{"state":"OK|ERROR","msg":…,"obj":…}
 */
public class RetVo {

	/**
	 * Only two states exist; ScriptEngineService, for example, reports a failure as ERROR with the
	 * exception message and a null payload.
	 */
	public enum retstate { OK, ERROR }

	private retstate state;
	private String msg;
	private Object obj;

	public RetVo() {
	}

	public static RetVo getNewInstance(retstate state, String msg, Object obj) {
		RetVo ret = new RetVo();
		ret.state = state;
		ret.msg = msg;
		ret.obj = obj;
		return ret;
	}

	public retstate getState() {
		return state;
	}

	public void setState(retstate state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
