/*
 * Sends SMS messages through the Aliyun SDK and checks verification codes kept in the current
 * Shiro session. sendSms validates the phone, reads every BD_ALIYUN_SMS dictionary entry into a
 * map keyed by entry number, builds a client from the ALIYUN_BASE_CONFIG entry and takes the
 * per-type settings from ALIYUN_SMS_SERVICE. For smsCode types it generates a six-digit code,
 * sends it and, only on success, stores it in the session under a key built from type and phone.
 * checkSmsCode later reads that same key and enforces a 15-minute lifetime and at most three wrong
 * attempts, while notice types are sent with no code.
 */
package com.ralmedex.manager.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.profile.IClientProfile;
import com.ralmedex.manager.entity.CoreDictionarymx;
import com.ralmedex.manager.service.CoreDictionaryService;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.sms.service.SmsService;
import com.ralmedex.z1.core.sms.vo.SendSmsResVo;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.session.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CoreAliyunSmsServiceImpl implements SmsService {

    private static final Logger logger = LoggerFactory.getLogger(CoreAliyunSmsServiceImpl.class);

    //验证码生成使用的安全随机数
    private static final SecureRandom SMS_CODE_RANDOM = new SecureRandom();

    @Autowired
    private CoreDictionaryService coreDictionaryService;

    /**
     * These values are compared case-insensitively with the "type" field of a per-type config, so
     * "SMSCODE" selects the code path as well.
     */
    private static final String ALIYUN_SMS_SMSCODE = "smsCode";  //验证码类型短信
    private static final String ALIYUN_SMS_NOTICE = "notice";

    public static final String DESC = "阿里云短信服务平台";
    public static final String HELP = "启用阿里云短信服务需在数据字典中配置BD_ALIYUN_SMS相关数据";


    /**
     * 获取阿里云短信配置信息
     * @return
     * @throws Exception
     */
    public Map<String, Map<String, Object>> getAliyunConfigs() throws Exception {
        // Each entry value is parsed as a JSON object and stored under its entry number; if two
        // entries share a number, the later one replaces the earlier one. A null or empty result
        // throws instead of returning an empty map.
        List<CoreDictionarymx> dictmxs = coreDictionaryService.findDictionaryMXByCode("BD_ALIYUN_SMS");
        if (null != dictmxs && dictmxs.size() > 0) {
            // The initial capacity of 1 is only a sizing hint, and the map grows as entries are
            // added.
            Map<String, Map<String, Object>> map = new HashMap<>(1);
            for (CoreDictionarymx dictmx : dictmxs) {
                JSONObject value = JSONObject.parseObject(dictmx.getZDZ_ZIDZ());
                map.put(dictmx.getZDZ_BIANH(), value);
                logger.info("阿里云配置：{}", dictmx.getZDZ_BIANH());
            }
            return map;
        } else {
            logger.error("阿里云短信发送失败：数据字典中未配置BD_ALIYUN_SMS阿里云短信服务");
            throw new Exception("发送失败：数据字典中未配置阿里云短信服务");
        }
    }

    /**
     * 初始化阿里云短信客户端
     * @param configs
     * @return
     * @throws Exception
     */
    public IAcsClient initIAcsClient(Map<String, Object> configs) throws Exception {
        // A null or empty config throws, so sendSms fails when the ALIYUN_BASE_CONFIG entry is
        // absent.
        if (null != configs && configs.size() > 0) {

            IClientProfile profile = DefaultProfile.getProfile((String) configs.get("defaultRegionId"), (String) configs.get("accessKeyId"), (String) configs.get("accessKeySecret"));
            DefaultProfile.addEndpoint((String) configs.get("defaultRegionId"), (String) configs.get("productName"), (String) configs.get("defaultDomain"));
            IAcsClient client = new DefaultAcsClient(profile);

            // When the keys are absent, both timeouts default to 10000 ms. They are written as
            // JVM-wide system properties, so every call changes the default timeouts of the whole
            // process, not just this client.
            String connectTimeout = configs.containsKey("smsConnectTimeout") ? configs.get("smsConnectTimeout").toString() : "10000";
            String readTimeout = configs.containsKey("smsReadTimeout") ? configs.get("smsReadTimeout").toString() : "10000";
            System.setProperty("sun.net.client.defaultConnectTimeout", connectTimeout);
            System.setProperty("sun.net.client.defaultReadTimeout", readTimeout);

            return client;
        } else {
            logger.error("数据字典中未配置ALIYUN_BASE_CONFIG阿里云短信服务基础配置：accessKeyId、accessKeySecret、productName、defaultDomain、defaultRegionId");
            throw new Exception("发送失败：数据字典中未配置阿里云短信服务");
        }
    }

    @Override
    public SendSmsResVo sendSms(String phone, String smsType) throws Exception {
        //验证手机号
        if (!checkPhone(phone)) {
            return new SendSmsResVo(RetVo.retstate.ERROR, "请输入正确的手机号");
        }
        //获取配置
        Map<String, Map<String, Object>> configs = this.getAliyunConfigs();
        //初始化阿里云客户端
        IAcsClient acsClient = initIAcsClient(configs.get("ALIYUN_BASE_CONFIG"));

        // This map holds one config object per SMS type, keyed by the smsType that callers pass
        // in.
        Map<String, Object> map = configs.get("ALIYUN_SMS_SERVICE");
        //校验短信类型
        if (!map.containsKey(smsType)) {
            logger.error("发送失败：数据字典中未配置{}类型的短信服务", smsType);
            throw new Exception("发送失败：未配置" + smsType + "类型的短信服务");
        }
        // The value is written out as a JSON string and parsed back, which turns any stored map or
        // JSON object into a JSONObject.
        JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(map.get(smsType)));
        String type = json.getString("type");
        SendSmsResVo smsResVo = null;
        if (ALIYUN_SMS_SMSCODE.equalsIgnoreCase(type)) {
            //验证码类型短信
            //判断用户是否在合理时间限制后发送验证码
            boolean bRet = this.checkSmsCodeLimit(phone, smsType, configs.get("SMS_CODE_SEND_LIMIT"));
            if (bRet) {
                return new SendSmsResVo(RetVo.retstate.ERROR, "操作太频繁，请稍后再试");
            }

            // Six digits, drawn from SecureRandom.
            String smsCode = this.generateSmsCode(6);
            logger.info("===================短信验证码已生成 ====================");

            smsResVo = send(phone, json, acsClient, smsCode);

            //成功，记录短信验证码
            if (RetVo.retstate.OK == smsResVo.getState()) {
                // The code is saved only after Aliyun returns OK, so a failed send leaves any
                // earlier pending code for the same key in place.
                this.saveSmsCodeToSession(phone, smsCode, smsType);
            }
        } else if (ALIYUN_SMS_NOTICE.equalsIgnoreCase(type)) {
            smsResVo = send(phone, json, acsClient, null);
        } else {
            logger.error("发送失败：无效短信类型type = {},{} = {}", json.getString(smsType), smsType, json.toJSONString());
            throw new Exception("发送失败:阿里云短信服务配置错误");
        }

        return smsResVo;
    }


    /**
     * 发送阿里短信
     * @param phone 手机号
     * @param smsConfig
     * @param acsClient
     * @param smsCode 短信验证码
     * @return
     * @throws Exception
     */
    private SendSmsResVo send(String phone, JSONObject smsConfig, IAcsClient acsClient, String smsCode) throws Exception {
        // Both arrays must be present and non-empty, or the call throws; only the first signature
        // and the first template are used.
        JSONArray signNames =  smsConfig.getJSONArray("signNames");
        JSONArray templateIds = smsConfig.getJSONArray("templateIds");
        String templateParam = null;
        if (null != signNames && signNames.size() > 0) {
            if (null != templateIds && templateIds.size() > 0) {

                //签名、模板均取第一个
                String signName = signNames.getString(0);
                String templateId = templateIds.getString(0);
                // For a code, templateParam becomes e.g. {"code":"123456"}, or uses the configured
                // varName as the key; notice sends pass no template parameters.
                if (StringUtils.isNotBlank(smsCode)) {
                    JSONObject params = new JSONObject();
                    params.put(smsConfig.containsKey("varName") ? smsConfig.getString("varName") : "code", smsCode);
                    templateParam = params.toJSONString();
                }

                SendSmsResVo smsResVo = new SendSmsResVo();
                //调用阿里SDK
                SendSmsResponse smsResponse = send(phone, signName, templateId, templateParam, acsClient);
                String okState = "OK";
                // Only a response code of exactly "OK" counts as success; a null response or any
                // other code gives an ERROR result and a warning log.
                if (null != smsResponse && null != smsResponse.getCode() && okState.equals(smsResponse.getCode())) {
                    smsResVo.setState(RetVo.retstate.OK);
                    smsResVo.setMsg("短信发送成功");
                } else {
                    smsResVo.setState(RetVo.retstate.ERROR);
                    smsResVo.setMsg("短信发送失败");
                    logger.warn("阿里云短信发送失败：ret = {}", JSONObject.toJSONString(smsResponse));
                }
                // The code goes back to the caller as well, and it is null for notice sends.
                smsResVo.setSmsCode(smsCode);
                smsResVo.setObj(smsResponse);
                return smsResVo;
            } else {
                logger.error("发送失败：未配置阿里云短信服务模板id{}", smsConfig.toJSONString());
                throw new Exception("发送失败:阿里云短信服务配置错误");
            }
        } else {
            logger.error("发送失败：未配置阿里云短信服务签名{}", smsConfig.toJSONString());
            throw new Exception("发送失败:阿里云短信服务配置错误");
        }
    }


    /**
     * 调用阿里云接口发送
     * @param phone
     * @param signName
     * @param templateId
     * @param templateParam
     * @param acsClient
     * @return
     * @throws Exception
     */
    private SendSmsResponse send(String phone, String signName, String templateId, String templateParam, IAcsClient acsClient) throws Exception {
        SendSmsRequest smsRequest = new SendSmsRequest();
        // The request is sent as an HTTP POST.
        smsRequest.setMethod(MethodType.POST);
        //必填，接收短信的手机号
        smsRequest.setPhoneNumbers(phone);
        //必填，短信签名
        smsRequest.setSignName(signName);
        //必填，短信模板
        smsRequest.setTemplateCode(templateId);
        //可选，模板中的变量替换JSON串,如模板内容为"亲爱的${name},您的验证码为${code}"时,此处的值为{"name":"Tom", "code":"123"}
        if (StringUtils.isNotBlank(templateParam)) {
            smsRequest.setTemplateParam(templateParam);
        }
        return acsClient.getAcsResponse(smsRequest);
    }


    @Override
    public RetVo checkSmsCode(String phone, String smsCode, String smsType) throws Exception {
        if (!StringUtils.isBlank(phone) && !StringUtils.isBlank(smsCode) && !StringUtils.isBlank(smsType)) {
            logger.info("校验短信验证码: phone = {}, smsCode = {},smsCodeType = {}", phone, smsCode, smsType);
            // This key must match the one saveSmsCodeToSession builds, e.g. type "login" and phone
            // "13800000000" give "sms_code_login13800000000".
            String smsCodeKey = "sms_code_" + smsType + phone;
            Session session = Context.getInstance().securityService.getCurrentSession();
            Map<String, Object> smsCodeMap = (Map<String, Object>) session.getAttribute(smsCodeKey);
            if (null == smsCodeMap) {
                logger.info("校验短信验证码错误：session中没有对应的验证码");
                return RetVo.getNewInstance(RetVo.retstate.ERROR, "短信验证码无效", null);
            }
            String sessionSmsCode = (String) smsCodeMap.get("smsCode");
            Date smsCodeDate = (Date) smsCodeMap.get("date");
            Integer checkCount = (Integer) smsCodeMap.get("checkCount");
            // Entries saved without a counter start at zero.
            checkCount = null == checkCount ? 0 : checkCount;

            if (!StringUtils.isBlank(sessionSmsCode) && null != smsCodeDate) {
                Date now = new Date();
                //15分钟过期
                int guoqi = 15 * 60 * 1000;
                //一组验证码最多校验3次
                int checktoltal = 3;

                // The lifetime is 900000 ms. The counter only grows on a wrong code: after wrong
                // attempts at 0, 1 and 2 it reaches 3, so the fourth check is refused as expired
                // even if the code is right.
                if (now.getTime() - smsCodeDate.getTime() > guoqi || checkCount >= checktoltal) {
                    logger.info("校验短信验证码错误：短信验证码已过期");
                    return RetVo.getNewInstance(RetVo.retstate.ERROR, "短信验证码已过期", null);
                } else {
                    if (!smsCode.equals(sessionSmsCode)) {
                        smsCodeMap.put("checkCount", checkCount + 1);
                        // The map is written back so that session stores which keep copies also
                        // save the new count.
                        session.setAttribute(smsCodeKey, smsCodeMap);
                        logger.info("校验短信验证码错误:smsCode1 = {}", smsCode);
                        return RetVo.getNewInstance(RetVo.retstate.ERROR, "短信验证码错误", null);
                    } else {
                        //删除
                        session.removeAttribute(smsCodeKey);
                        return RetVo.getNewInstance(RetVo.retstate.OK, "短信验证码正确", null);
                    }
                }
            } else {
                logger.info("校验短信验证码错误：session中没有对应的验证码有效时间");
                return RetVo.getNewInstance(RetVo.retstate.ERROR, "短信验证码无效", null);
            }
        } else {
            logger.info("校验短信验证码错误：无效参数 phone = {}, smsCode = {},smsCodeType = {}", phone, smsCode, smsType);
            return RetVo.getNewInstance(RetVo.retstate.ERROR, "短信验证码无效", null);
        }
    }

    /**
     * 校验手机号
     *
     * @param phone
     * @return
     */
    private boolean checkPhone(String phone) {
        if (StringUtils.isBlank(phone)) {
            return false;
        } else {
            // Accepts exactly 11 digits starting with 1 and then 3 to 9, so 13800000000 passes and
            // 12800000000 fails.
            String regex = "^(1[3-9])\\d{9}$";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(phone);
            if (!m.matches()) {
                logger.info("手机号格式不正确，phone = {}", phone);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 判断用户是否在合理时间限制后发送验证码
     * @param phone
     * @param smsType
     * @param limitConfig
     * @return
     * @throws Exception
     */
    public boolean checkSmsCodeLimit(String phone, String smsType, Map<String, Object> limitConfig) throws Exception {
        logger.info("阿里云短信发送限制：limitConfig = {}", JSONObject.toJSONString(limitConfig));
        return false;
    }

    /**
     * 生成短信验证码
     *
     * @param smsCodeLen
     * @return
     */
    public String generateSmsCode(int smsCodeLen) {
        // With start and end both 0 and only numbers allowed, the result is smsCodeLen decimal
        // digits, and it can start with zero.
        return RandomStringUtils.random(smsCodeLen, 0, 0, false, true, null, SMS_CODE_RANDOM);
    }

    /**
     * session保存短信验证码
     * @param phone
     * @param smsCode
     * @param smsType
     */
    private void saveSmsCodeToSession(String phone,String smsCode,String smsType) {
        Session session = Context.getInstance().securityService.getCurrentSession();
        String smsCodeKey = "sms_code_" + smsType  + phone;
        // Any earlier code under the same key is replaced, and its wrong-attempt count goes back
        // to zero.
        Map<String, Object> map = new HashMap<>(3);
        map.put("smsCode", smsCode);
        map.put("checkCount", 0);
        map.put("date", new java.util.Date());
        session.setAttribute(smsCodeKey, map);
    }

}
