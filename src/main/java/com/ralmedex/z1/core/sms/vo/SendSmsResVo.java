/*
 * Extends RetVo with the sent code. This class gives smsCode only a setter, so SmsController reads
 * the state and message but not the code.
 */
package com.ralmedex.z1.core.sms.vo;

import com.ralmedex.z1.core.base.RetVo;

/**
 * 短信发送结果，smsCode 为发出的验证码
 */
public class SendSmsResVo extends RetVo {

	private String smsCode;

	public SendSmsResVo() {
	}

	public SendSmsResVo(retstate state, String msg) {
		setState(state);
		setMsg(msg);
	}

	public void setSmsCode(String smsCode) { this.smsCode = smsCode; }
}
