/*
 * Serves the permission-configuration page and JSON endpoints under manager/coreroleauth for
 * organisations, departments, users, roles and role-resource grants. Each handler reads request
 * parameters or a JSON body, applies defaults or builds an SQL condition string, and hands off to
 * one of the injected services. It wraps the result in RetVo or RetPageVo unless the service
 * already returns one. Apart from the injected services the controller holds no state, so handlers
 * can be called in any order; queryAuth also reads the logged-in user from the shared Context.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.admin.entity.CoreRightRes;
import com.ralmedex.admin.service.CoreRoleAuthService;
import com.ralmedex.manager.service.CoreRightResLevelService;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.BdDept;
import com.ralmedex.z1.core.security.entity.CoreRole;
import com.ralmedex.z1.core.security.entity.CoreUserDept;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.service.CoreDeptService;
import com.ralmedex.z1.core.security.service.CoreOrgService;
import com.ralmedex.z1.core.security.service.CoreRoleService;
import com.ralmedex.z1.core.security.service.CoreUserDeptService;
import com.ralmedex.z1.core.security.service.CoreUserService;
import com.ralmedex.z1.core.util.SqlUtils;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * Title: 权限配置 Description: 用户,机构组织,角色权限配置
 * 
 */
@Controller
@RequestMapping("manager/coreroleauth")
public class CoreAuthController {
	@Autowired
	private CoreOrgService coreOrgService;

	@Autowired
	private CoreUserService coreUserService;

	@Autowired
	private CoreDeptService coreDeptService;

	@Autowired
	private CoreRoleService coreRoleService;

	@Autowired
	private CoreRoleAuthService coreRoleAuthService;

	@Autowired
	private CoreUserDeptService coreUserDeptService;
	
	@Autowired
	private CoreRightResLevelService coreRightResLevelService;

	/**
	 * 
	 * 功能描述:系统首页面
	 * 
	 */
	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String main(HttpServletRequest request) {
		// Without @ResponseBody this returns a view name for the view resolver rather than a JSON
		// body.
		return "manager/coreroleauth/main_coreroleauth";
	}

	/**
	 * 
	 * @功能描述:查询机构
	 * @param resid
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/queryOrgddata", method = RequestMethod.GET)
	public RetVo queryOrgddata(@RequestParam(value = "resid", required = false) String resid) {
		// Passes the fixed "root" together with the optional resid to the org service; resid is
		// null when the parameter is omitted.
		return RetVo.getNewInstance(RetVo.retstate.OK, "", coreOrgService.findOrglist("root", resid));
	}

	/**
	 * 
	 * 
	 * @功能描述:分页查询用户信息
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/queryUser", method = RequestMethod.POST)
	public RetPageVo queryUser(HttpServletRequest request) {
		// Blank roleid and keyvalue become null so the service sees no filter, while blank paging
		// values fall back to page "1" and limit "10"; for example page="" and limit="20" yield
		// page 1 with 20 rows. orgid is passed through unchanged, null or blank included.
		Map<String, Object> params = new HashMap<String, Object>(5);
		params.put("roleid", StringUtils.isBlank(request.getParameter("roleid")) ? null : request.getParameter("roleid"));
		params.put("keyvalue", StringUtils.isBlank(request.getParameter("keyvalue")) ? null : request.getParameter("keyvalue"));
		params.put("page", StringUtils.isBlank(request.getParameter("page")) ? "1" : request.getParameter("page"));
		params.put("limit", StringUtils.isBlank(request.getParameter("limit")) ? "10" : request.getParameter("limit"));
		params.put("orgid", request.getParameter("orgid"));
		List<Map<String, Object>> listcoreUsers = coreUserService.findUserByCorn(params);
		return RetPageVo.getNewInstance(RetVo.retstate.OK, "", listcoreUsers);
	}

	/**
	 * 
	 * @Description:通过机构编码查询部门
	 * @param request
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/queryDept", method = RequestMethod.GET)
	public RetVo queryDept(HttpServletRequest request) {
		String orgid = request.getParameter("orgid");
		Map<String, Object> map = new HashMap<String, Object>(1);
		// The department lookup expects the upper-case key ORGID; a missing orgid parameter puts a
		// null value under it.
		map.put("ORGID", orgid);
		List<BdDept> listDept = coreDeptService.findDeptsByCorn(map);
		return RetVo.getNewInstance(RetVo.retstate.OK, "", listDept);
	}

	/**
	 * 
	 * @Description:根据机构查询角色
	 * @param orgid
	 * @param isall
	 * @param resid
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/queryRole", method = RequestMethod.GET)
	public RetVo queryRole(
			@RequestParam(value = "ORGID", required = false) String orgid,
			@RequestParam(value = "isall", required = false, defaultValue = "false") boolean isall,
			@RequestParam(value = "resid", required = false) String resid) {
		// A blank or missing ORGID is replaced with a fixed default organisation id, so the role
		// lookup always receives an organisation.
		if (StringUtils.isBlank(orgid)) {
			orgid = "9C876276D8884BFF94DF343E2A4EED7D";
		}
		String condition = null;
		String findRoleKey = "ROLE";
		// Only a non-blank resid produces an extra SQL condition, built by SqlUtils under the key
		// ROLE; otherwise null is passed as the condition.
		if(StringUtils.isNotBlank(resid)){
			condition = SqlUtils.getConditionByKey(resid, findRoleKey);
		}
		return RetVo.getNewInstance(RetVo.retstate.OK, "", coreRoleService.findAllRole(orgid, isall, condition));
	}

	/**
	 * 
	 * 查询未授权的角色信息
	 * 
	 * @param orgid
	 *            机构id
	 */
	@ResponseBody
	@RequestMapping(value = "/queryUnuseRole", method = RequestMethod.GET)
	public RetVo queryUnuseRole(@RequestParam("ORGID") String orgid) {
		// ORGID is a required parameter, so only a present-but-blank value reaches this default.
		if (StringUtils.isBlank(orgid)) {
			orgid = "9C876276D8884BFF94DF343E2A4EED7D";
		}
		return RetVo.getNewInstance(RetVo.retstate.OK, "", coreRoleService.findUnuseRoleByOrgid(orgid));
	}

	/**
	 * 根据角色查询权限信息
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/queryAuth", method = RequestMethod.GET)
	public RetVo queryAuth(CoreRightRes coreauthres) throws Exception {
		// The condition is built in two parts: a resource condition from RESRWID under the key
		// RES, then the current user's resource-level restriction appended after it.
		String resid = coreauthres.getRESRWID();
		String condition = "";
		if(StringUtils.isNotBlank(resid)){
			String findAuthKey = "RES";
			condition = SqlUtils.getConditionByKey(resid, findAuthKey);
		}
		UserVo vo = Context.getInstance().securityService.getCurrentUser();
		// Without a logged-in user there is no role or organisation to scope the grants, so ERROR
		// is returned before any query runs.
		if(vo == null){
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "无法获取当前登录用户信息", null);
		}
		Map<String, Object> conditionmap = new HashMap<String, Object>(2);
		conditionmap.put("ROLEID", vo.getCurrentRoleId());
		conditionmap.put("ORGID", vo.getCurrentOrgId());
		// The level condition depends on the current role and organisation together; a blank
		// result adds nothing, so a blank resid plus a blank level leaves condition as an empty
		// string.
		String rightreslevel = coreRightResLevelService.getSqlContion(conditionmap);
		if(StringUtils.isNotBlank(rightreslevel)){
			condition += rightreslevel;
		}
		// The entity's condition is set only when something was built; otherwise any condition
		// already bound from the request stays as it is.
		if(StringUtils.isNotBlank(condition)){
			coreauthres.setCondition(condition);
		}
		return coreRoleAuthService.findUserAuth(coreauthres);
	}

	/**
	 * 新建角色信息 Json格式 参数 ROLECODE, ROLENAME,ROLEDEC
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/addRole", method = RequestMethod.POST)
	public RetVo addRole(@RequestBody CoreRole coreRole) throws Exception {
		// A fresh UUID is assigned as RWID before the insert, replacing any RWID sent in the body.
		coreRole.setRWID(UtilServiceImpl.getUUID());
		coreRoleService.addEntity(coreRole);
		return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
	}

	/**
	 * @Description:用户移除操作 参数:USERS:用户ID Json 集合
	 * 
	 */
	@ResponseBody
	@RequestMapping(value = "/delUser", method = RequestMethod.DELETE)
	public RetVo delUser(@RequestBody ArrayList<Map<String, Object>> listmap) {
		// Returns the service's RetVo directly, so success or failure is decided there.
		return coreUserService.delUser(listmap);
	}

	/**
	 * 
	 * @Description:授权操作
	 * @param listCoreAuthRes
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "/addAuth", method = RequestMethod.POST)
	public RetVo addAuth(@RequestBody ArrayList<CoreRightRes> listCoreAuthRes) throws Exception {
		return coreRoleAuthService.saveUserAuth(listCoreAuthRes);
	}

    /**
     * 
     * 功能描述:新增用户部门角色
     */
    @ResponseBody
    @RequestMapping("/addUser")
    public RetVo addUser(@RequestParam Map<String, String> map) throws Exception {
    	// USERIDS, ROLEIDS, ROLENAMES and DEPTIDS are parallel semicolon-separated lists; all four
    	// keys must be present and the last three need at least as many entries as USERIDS, or a
    	// split or index fails. For example USERIDS="u1;u2" with ROLEIDS="r1;r2" pairs u1 with r1
    	// and u2 with r2.
    	String[] userids = map.get("USERIDS").split(";");
    	String[] roleids = map.get("ROLEIDS").split(";");
    	String[] rolenames = map.get("ROLENAMES").split(";");
    	String[] deptids = map.get("DEPTIDS").split(";");
    	int i = 0;
    	for(String userid:userids){
    		String roleid = roleids[i];
    		String rolename = rolenames[i];
    		String deptid = deptids[i];
    		CoreUserDept coreuserDept = new CoreUserDept();
    		coreuserDept.setDEPTID(deptid);
    		coreuserDept.setUSERID(userid);
    		// ROLEID, ORGID and ROLENAME on the entity come from single request values shared by
    		// every row, while the per-user roleid and rolename go to the service as separate
    		// arguments.
    		coreuserDept.setROLEID(map.get("ROLEID"));
    		coreuserDept.setORGID(map.get("ORGID"));
    		coreuserDept.setROLENAME(map.get("ROLENAME"));
    		coreUserDeptService.addEntity(coreuserDept, roleid, rolename);
    		// i moves with the enhanced for loop so the three parallel arrays stay aligned with
    		// userids.
    		i++;
    	}
        return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
    }
    
    /**
     * 
     * 功能描述:删除角色
     */
    @ResponseBody
    @RequestMapping("/delRole")
    public RetVo delRole(@RequestBody Map<String, String> map) throws Exception{
    	// The body map is passed through as the removal condition and the service's RetVo is
    	// returned unchanged.
    	return coreRoleService.removeByCon(map);
    }
    
    /**
     * 
     * 功能描述:修改角色
     */
    @ResponseBody
    @RequestMapping("/modifyRole")
    public RetVo modifyRole(@RequestBody CoreRole coreRole) throws Exception {
    	coreRoleService.modify(coreRole);
    	return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
    }
    
    /**
     * 
     * 功能描述:修改角色明细
     */
    @ResponseBody
    @RequestMapping("/modifyRoleMx")
    public RetVo modifyRoleMx(@RequestBody CoreRole coreRole) throws Exception {
    	coreRoleService.modifyMx(coreRole);
    	return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
    }
    
    /**
     * 
     * 功能描述:删除权限
     */
    @ResponseBody
    @RequestMapping("/removeauth")
    public RetVo removeauth(@RequestBody CoreUserDept coreUserDept) {
    	coreRoleAuthService.removeauth(coreUserDept);
        return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
    }
}
