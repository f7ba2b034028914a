/*
 * Exposes two POST endpoints that pass phone, type and code straight to SmsService and return its
 * outcome as a RetVo.
 */
package com.ralmedex.z1.core.sms.controller;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.sms.service.SmsService;
import com.ralmedex.z1.core.sms.vo.SendSmsResVo;

/**
 * 短信验证码：通过系统的 SmsService 发送（验证码保存在当前会话）和校验
 */
@Controller
@RequestMapping("/sms")
public class SmsController extends BaseController {

	@Autowired
	private SmsService smsService;

	/** 参数 phone、smsType；验证码只发往手机，不返回 */
	@RequestMapping(value = "/send", method = RequestMethod.POST)
	@ResponseBody
	public RetVo send(@RequestParam Map<String, String> params) throws Exception {
		// A missing parameter arrives as null, and the service decides how to handle it.
		SendSmsResVo vo = smsService.sendSms(params.get("phone"), params.get("smsType"));
		// Only state and message are copied, so the code held in SendSmsResVo never reaches the
		// response.
		return RetVo.getNewInstance(vo.getState(), vo.getMsg(), null);
	}

	/** 参数 phone、smsCode、smsType */
	@RequestMapping(value = "/check", method = RequestMethod.POST)
	@ResponseBody
	public RetVo check(@RequestParam Map<String, String> params) throws Exception {
		// The service builds the RetVo itself, so its state and message are returned unchanged.
		return smsService.checkSmsCode(params.get("phone"), params.get("smsCode"), params.get("smsType"));
	}
}
