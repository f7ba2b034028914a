/*
 * Declares sending a verification SMS and checking a submitted code for a phone number and SMS
 * type.
 */
package com.ralmedex.z1.core.sms.service;

import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.sms.vo.SendSmsResVo;

/**
 * 短信服务
 */
public interface SmsService {

	SendSmsResVo sendSms(String phone, String smsType) throws Exception;

	RetVo checkSmsCode(String phone, String smsCode, String smsType) throws Exception;
}
