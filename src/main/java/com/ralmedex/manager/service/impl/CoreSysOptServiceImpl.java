/*
 * Manages platform settings that have one common default row and optional per-organization
 * override rows. modify writes the common row directly when the organization is the common one.
 * Otherwise it inserts or updates the single override row for that organization and setting, then
 * records the change through dolog. findTheme works out a theme id from the user's personal data,
 * the organization setting or the session. It then returns the matching entry from the theme
 * setting's JSON option list. removetheme refuses to drop a theme that is still referenced, then
 * saves through modify.
 */
package com.ralmedex.manager.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.google.common.collect.ImmutableMap;
import com.ralmedex.manager.entity.CoreSysOpt;
import com.ralmedex.manager.entity.CoreSysOptMx;
import com.ralmedex.manager.mapper.CoreSysOptMapper;
import com.ralmedex.manager.mapper.CoreSysOptMxMapper;
import com.ralmedex.manager.service.CoreSysOptService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.CoreUserPdata;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.service.CoreUserPdataService;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 平台配置数据操作类
 * 
 */
@Service
@Transactional(rollbackFor = { Exception.class })
public class CoreSysOptServiceImpl extends BaseServiceImpl<CoreSysOpt> implements CoreSysOptService {
	// Reads and writes the common setting rows and the value and option-list queries.
	@Autowired
	CoreSysOptMapper coreSysOptMapper;
	// Works on per-organization override rows, which link to a setting through SYSOPTID.
	@Autowired
	CoreSysOptMxMapper coreSysOptMapperMx;
	// Supplies per-user personal data, used for a user's chosen theme and for counting who uses a
	// theme.
	@Autowired
	CoreUserPdataService coreUserPdataService;

	// 存在通用单位下的
	private static final String COMMON_ORGID = "9C876276D8884BFF94DF343E2A4EED7D";
	// 主题配置在用户个性表中的RWID
	private static final String UPD_SHIYCJID = "BDB8E796652148F49E89D53CE0473E4A";

	// 主题配置在系统配置中的RWID
	private static final String OPT_RWID = "DF64BCDD33324F3DA4A63973E2462391";

	@Override
	public int modify(CoreSysOpt entity) throws Exception {
		// The organization decides which row is written, so a blank one is rejected before any
		// database call.
		if (StringUtils.isBlank(entity.getORGID())) {
			throw new Exception("单位id是空");
		}
		String orgId = entity.getORGID();
		String optId = entity.getRWID();
		int i = 0;
		// 两种情况：1：更新的是通用下的信息，直接更新值即可
		// 2：更新的是个人单位下的值，先判断此单位下type+id是否存在，如果不存在，那么插入，否则更新
		if (COMMON_ORGID.equals(orgId)) {
			// For the common organization the setting row itself is updated by its RWID and
			// logged; no override row is touched.
			i = coreSysOptMapper.updateByPrimaryKeySelective(entity);
			// 写日志
			dolog(entity, orgId);
			return i;
		}
		// Zero overrides for this organization and setting means insert, one means update, and
		// more than one throws.
		List<CoreSysOptMx> optMxs = coreSysOptMapperMx.selectList(ImmutableMap.of("ORGID", orgId, "SYSOPTID", optId));
		if (optMxs.size() == 0) {
			// 新增
			CoreSysOptMx opt = new CoreSysOptMx();
			opt.setRWID(UtilServiceImpl.getUUID());
			opt.setORGID(orgId);
			opt.setV(entity.getV());
			opt.setSYS_SORT(entity.getSYS_SORT());
			// The override points back to its setting through the setting's RWID; its creator
			// comes from the current user.
			opt.setSYSOPTID(entity.getRWID());
			opt.setSYS_CREATETIME(new Date());
			opt.setSYS_CREATOR(Context.getInstance().securityService.getCurrentUser().getId());
			opt.setXTYPE_CV(entity.getXTYPE_CV());
			i = coreSysOptMapperMx.insertSelective(opt);
			// 写日志
			dolog(entity, orgId);
		} else if (optMxs.size() == 1) {
			// 更新
			CoreSysOptMx opt = optMxs.get(0);
			// Only the value, XTYPE_CV and the modifier fields change; the organization, the
			// setting link and the sort order stay as stored.
			opt.setV(entity.getV());
			opt.setSYS_MODIFYBY(Context.getInstance().securityService.getCurrentUser().getId());
			opt.setSYS_MODIFYTIME(new Date());
			opt.setXTYPE_CV(entity.getXTYPE_CV());
			i = coreSysOptMapperMx.updateByPrimaryKeySelective(opt);
			// 写日志
			dolog(entity, orgId);
		} else {
			throw new Exception("无法获取单位个性平台设置");
		}
		return i;
	}

	// 修改记录日志的操作
	private void dolog(CoreSysOpt entity, String orgId) {
		StringBuffer miaos = new StringBuffer("修改平台设置信息：");
		// V 和 XTYPE_CV 同时有值时，日志中只记录 XTYPE_CV
		if (entity.getV() != null && entity.getXTYPE_CV() != null) {
			// This clears V on the caller's own entity, so after modify the passed object has V
			// null whenever both fields were set.
			entity.setV(null);
		}

		// The two messages differ only in that the non-common one names the organization id; the
		// logged value is XTYPE_CV when V is null.
		if (COMMON_ORGID.equals(orgId)) {
			miaos.append("通用单位设置选项【" + entity.getTITLE() + "】的值改为："
					+ (entity.getV() == null ? entity.getXTYPE_CV() : entity.getV()));
		} else {
			miaos.append("单位id为【" + orgId + "】设置选项【" + entity.getTITLE() + "】的值改为："
					+ (entity.getV() == null ? entity.getXTYPE_CV() : entity.getV()));
		}
		// Logging never throws to modify. A failed level 1 entry is followed by a level 3 entry
		// with the error message, and if that also fails the stack trace is printed.
		try {
			Context.getInstance().logService.log(miaos.toString(), "平台设置", "平台设置", (short) 1);
		} catch (Exception e) {
			try {
				Context.getInstance().logService.log("记录平台设置修改信息出错：" + e.getMessage(), "平台设置", "平台设置", (short) 3);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public String findbyid(String orgid, String optid) {
		// A blank orgid falls back to the current user's organization before the lookup.
		if (StringUtils.isBlank(orgid)) {
			orgid = Context.getInstance().securityService.getCurrentUser().getCurrentOrgId();
		}
		return coreSysOptMapper.selectByid(orgid, optid);
	}

	@Override
	public String findXtypecByRwid(String orgid, String optid) {
		// Unlike findbyid, a blank orgid is passed on unchanged.
		return coreSysOptMapper.selectXtypecByRwid(orgid, optid);
	}

	@Override
	public String findTheme() throws Exception {
		UserVo uservo = Context.getInstance().securityService.getCurrentUser();
		String orgid;
		String themeId;
		// With no logged-in user, the organization comes from the session attribute orgid, or the
		// common organization when that is blank. The theme is then the organization setting.
		if (null == uservo) {
			orgid = (String) Context.getInstance().securityService.getCurrentSession().getAttribute("orgid");
			if (StringUtils.isBlank(orgid)) {
				orgid = COMMON_ORGID;
			}
			themeId = coreSysOptMapper.selectByid(orgid, OPT_RWID);
		} else {
			orgid = uservo.getCurrentOrgId();
			// A personal theme record wins over the organization setting; only the first record's
			// content is used.
			List<CoreUserPdata> userPdatasList = coreUserPdataService.findListByUidAndUpdId(UPD_SHIYCJID,
					Context.getInstance().securityService.getCurrentUser().getId());
			if (userPdatasList.size() > 0) {
				themeId = userPdatasList.get(0).getUPD_CONTENT();
			} else {
				// 用户没有个性设置时取单位设置
				themeId = coreSysOptMapper.selectByid(orgid, OPT_RWID);
			}
		}
		// A blank theme id ends the lookup with null before any JSON parsing.
		if (StringUtils.isBlank(themeId)) {
			return null;
		}
		// The theme setting's option list is parsed as a JSON array of maps; null or
		// unparsable-to-null input returns null.
		String themes = findXtypecByRwid(orgid, OPT_RWID);
		List<Map<String, Object>> themsList = JSONObject.parseObject(themes,
				new TypeReference<List<Map<String, Object>>>() {
				}, new Feature[0]);
		if (themsList == null) {
			return null;
		}
		for (Map<String, Object> tempMap : themsList) {
			// Matches with equals on the raw map value, so only a string id equal to themeId is
			// found; the match is returned as a JSON string.
			if (themeId.equals(tempMap.get("id"))) {
				JSONObject json = new JSONObject(tempMap);
				return json.toJSONString();
			}
		}
		return null;

	}

	@Override
	public void removetheme(Map<String, Object> params) throws Exception {
		// 添加删除
		String themeId = (String) params.get("id");
		// 请求体中的 entity 为 Map，转成 CoreSysOpt
		CoreSysOpt entity = JSON.parseObject(JSON.toJSONString(params.get("entity")), CoreSysOpt.class);
		// With no theme id the usage checks are skipped and the entity is simply saved.
		if (StringUtils.isBlank(themeId)) {
			this.modify(entity);
		} else {
			// 不删行，只删列
			String errorMsg = "用户已经使用了该主题，不能删除！";
			// Removal is refused if the theme id is counted in user personal data, or counted by
			// selectCountByV among setting values.
			int i = coreUserPdataService.findCountByCommet(themeId);
			if (i > 0) {
				throw new Exception(errorMsg);
			}
			i = coreSysOptMapper.selectCountByV(themeId);
			if (i > 0) {
				throw new Exception(errorMsg);
			}
			// Saving goes through modify, so the same common-or-override rules and logging apply.
			this.modify(entity);
		}
	}

}
