/*
 * Homepage designs are keyed by RWID and carry an OBJCODE that add, modify and clone check through
 * existObjcode before writing. Reads by id or by code parse HP_CONTENT as a JSON list and attach a
 * map of the current user's rights for each referenced zlRwid. getCurrentUserHomepageId evaluates
 * a Groovy script configured for the user's current org, treats its result as an OBJCODE, and
 * resolves that to a design RWID. getHomepageModules filters the current user's rights down to
 * three resource types granted with value "1".
 */
package com.ralmedex.manager.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralmedex.admin.entity.CoreRightRes;
import com.ralmedex.manager.entity.CoreHomepageDesign;
import com.ralmedex.manager.mapper.CoreHomepageDesignMapper;
import com.ralmedex.manager.service.CoreHomepageDesignService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.script.ScriptContext;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class CoreHomepageDesignServiceImpl extends BaseServiceImpl<CoreHomepageDesign> implements CoreHomepageDesignService {
    private static final Logger logger = LoggerFactory.getLogger(CoreHomepageDesignServiceImpl.class);

    @Autowired
    private CoreHomepageDesignMapper coreHomepageDesignMapper;

    @Override
    public int add(CoreHomepageDesign entity) throws Exception {
        // Passing null as rwid counts every row with this code, so any existing use of the code
        // blocks the insert.
        if (existObjcode(entity.getOBJCODE(), null)) {
            throw new Exception(MessageFormat.format("新增失败：编号【{0}】已存在，不能重复", entity.getOBJCODE()));
        }

        // A caller-supplied RWID is kept, and only a blank one is replaced with a generated UUID.
        if (StringUtils.isBlank(entity.getRWID())) {
            entity.setRWID(UtilServiceImpl.getUUID());
        }
        return coreHomepageDesignMapper.insert(entity);
    }

    @Override
    public CoreHomepageDesign addEntity(CoreHomepageDesign entity) throws Exception {
        if (existObjcode(entity.getOBJCODE(), null)) {
            throw new Exception(MessageFormat.format("新增失败：编号【{0}】已存在，不能重复", entity.getOBJCODE()));
        }

        if (StringUtils.isBlank(entity.getRWID())) {
            entity.setRWID(UtilServiceImpl.getUUID());
        }
        // Unlike add, this method uses insertSelective and returns the entity itself, so the
        // caller sees the generated RWID.
        coreHomepageDesignMapper.insertSelective(entity);
        return entity;
    }

    @Override
    public CoreHomepageDesign getEntity(String id) throws Exception {
        // A blank id short-circuits to null without touching the mapper.
        if (StringUtils.isBlank(id)) {
            return null;
        }

        CoreHomepageDesign entity = coreHomepageDesignMapper.selectByPrimaryKey(id);
        // The rights map is attached only when the design has content.
        if (null != entity && StringUtils.isNotBlank(entity.getHP_CONTENT()))
            setHomepageResAuthMap(entity);
        return entity;
    }

    @Override
    public CoreHomepageDesign findEntityById(String rwid) throws Exception {
        return getEntity(rwid);
    }

    @Override
    public CoreHomepageDesign findEntityByObjcode(String objcode) throws Exception {
        if (StringUtils.isBlank(objcode)) {
            return null;
        }

        // If several rows share the code, only the first one returned is used.
        List<CoreHomepageDesign> list = coreHomepageDesignMapper.selectHomepageByObjcode(objcode);
        if (null != list && list.size() > 0) {
            CoreHomepageDesign entity = list.get(0);
            if (StringUtils.isNotBlank(entity.getHP_CONTENT()))
                setHomepageResAuthMap(entity);
            return entity;
        }
        return null;
    }

    @Override
    public boolean existObjcode(String objcode, String rwid) throws Exception {
        // A blank rwid is normalized to null before the count; modify passes the entity's own RWID
        // here, while add and clone pass null.
        Integer count = coreHomepageDesignMapper.selectCountByObjcode(objcode, StringUtils.isBlank(rwid) ? null : rwid);
        return null != count && count > 0;
    }

    /**
     * 根据首页设计ID获取页面内容
     * 
     * @param rwid 首页设计ID
     * @return
     * @throws Exception
     */
    @Override
    public String findHomepageContentById(String rwid) throws Exception {
        // Only the raw HP_CONTENT string is fetched, so no rights map is built on this path.
        if (StringUtils.isBlank(rwid)) {
            return null;
        }

        return coreHomepageDesignMapper.selectHomepageContentById(rwid);
    }

    /**
     * 根据首页设计ID修改页面内容
     * 
     * @param map 首页设计内容的MAP，包含首页设计的内容参数等
     * @return
     * @throws Exception
     */
    @Override
    public int modifyHomepageContentById(Map<String, Object> map) throws Exception {
        // A missing RWID is logged and reported as 0 rows updated rather than thrown.
        String rwid = (String) map.get("RWID");
        if (StringUtils.isBlank(rwid)) {
            logger.error("无法更新首页设计的页面内容：RWID为空");
            return 0;
        }

        String homepageContent = (String) map.get("HP_CONTENT");
        String resIds = (String) map.get("RES_IDS");
        UserVo user = Context.getInstance().securityService.getCurrentUser();
        // The update object is built with just RWID, content, RES_IDS and the modifier fields,
        // taking the modifier from the current user.
        CoreHomepageDesign coreHomepageDesign = new CoreHomepageDesign();
        coreHomepageDesign.setRWID(rwid);
        coreHomepageDesign.setHP_CONTENT(homepageContent);
        coreHomepageDesign.setRES_IDS(resIds);
        coreHomepageDesign.setSYS_MODIFYBY(user.getId());
        coreHomepageDesign.setSYS_MODIFYTIME(new Date());

        return coreHomepageDesignMapper.updateHomepageContentBydId(coreHomepageDesign);
    }

    @Override
    public int modify(CoreHomepageDesign entity) throws Exception {
        // The duplicate check is given the entity's own RWID, unlike add, which passes null.
        if (existObjcode(entity.getOBJCODE(), entity.getRWID())) {
            throw new Exception(MessageFormat.format("修改失败：编号【{0}】已存在，不能重复", entity.getOBJCODE()));
        }
        return coreHomepageDesignMapper.updateByPrimaryKeySelective(entity);
    }

    @Override
    public CoreHomepageDesign cloneHomepageDesignEntity(CoreHomepageDesign homepageDesign) throws Exception {
        // The argument carries the source RWID plus the new OBJCODE, OBJNAME, HP_MIAOS and sort
        // order, and the new code is checked before the source row is read.
        if (StringUtils.isBlank(homepageDesign.getRWID())) {
            throw new Exception("克隆失败：无法获取被克隆对象的RWID");
        }

        if (existObjcode(homepageDesign.getOBJCODE(), null)) {
            throw new Exception(MessageFormat.format("克隆失败：编号【{0}】已存在，不能重复", homepageDesign.getOBJCODE()));
        }

        UserVo user = Context.getInstance().securityService.getCurrentUser();
        // The source is loaded with selectByPrimaryKey directly rather than getEntity, so no
        // rights map is built for the copy.
        CoreHomepageDesign entity = coreHomepageDesignMapper.selectByPrimaryKey(homepageDesign.getRWID());
        if (null == entity) {
            throw new Exception(MessageFormat.format("克隆失败：无法获取被克隆对象，RWID={0}", homepageDesign.getRWID()));
        }

        // Giving the loaded row a new RWID turns it into a new record. HP_CONTENT, RES_IDS and
        // every other column not set below are copied from the source.
        entity.setRWID(UtilServiceImpl.getUUID());
        entity.setOBJCODE(homepageDesign.getOBJCODE());
        entity.setOBJNAME(homepageDesign.getOBJNAME());
        entity.setHP_MIAOS(homepageDesign.getHP_MIAOS());
        entity.setSYS_SORT(homepageDesign.getSYS_SORT());
        entity.setSYS_CREATOR(user.getId());
        entity.setSYS_CREATETIME(new Date());
        entity.setSYS_MODIFYBY(user.getId());
        entity.setSYS_MODIFYTIME(new Date());
        coreHomepageDesignMapper.insertSelective(entity);
        return entity;
    }

    /**
     * 根据首页内容设置当前用户的资源权限映射
     * 
     * @param entity
     */
    private void setHomepageResAuthMap(CoreHomepageDesign entity) {
        if (null == entity || StringUtils.isBlank(entity.getHP_CONTENT())) {
            return;
        }
        List<Map<String, Object>> list = null;
        try {
            // Content must parse as a JSON array of objects. A parse failure is logged as a
            // warning and leaves the entity without a rights map, so malformed content does not
            // fail the read.
            list = JSONObject.parseObject(entity.getHP_CONTENT(), new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (Exception e) {
            logger.warn("解析首页内容异常：", e);
            return;
        }

        if (null != list && list.size() > 0) {
            UserVo user = Context.getInstance().securityService.getCurrentUser();
            Map<String, String> resAuthMap = new HashMap<>(10);
            for (Map<String, Object> map : list) {
                // Entries whose zlRwid is missing or blank contribute nothing.
                if (null == map || !map.containsKey("zlRwid") || StringUtils.isBlank((String) map.get("zlRwid"))) {
                    continue;
                }
                String id = (String) map.get("zlRwid");
                // Only resources the current user holds are added, and a blank RES_ACTION is
                // stored as "1". For example, content [{"zlRwid":"a"},{"zlRwid":"b"}] for a user
                // who holds a with a blank action and lacks b yields {a:"1"}.
                CoreRightRes rightRes = user.getExistRightRes(id);
                if (null != rightRes) {
                    String action = rightRes.getRES_ACTION();
                    resAuthMap.put(id, StringUtils.isBlank(action) ? "1" : action);
                }
            }
            // The map is set whenever the list is non-empty, even if no entry matched, so the
            // entity then carries an empty map.
            entity.setRESAUTHMAP(resAuthMap);
        }
    }

    /**
     * 获取当前用户的首页
     * 
     * @param optHomepageScriptId 配置中获取首页的脚本id
     * @return 首页设计ID
     * @throws Exception
     */
    @Override
    public String getCurrentUserHomepageId(String optHomepageScriptId) throws Exception {
        String rwid = null;
        // Every failure path here returns null rather than throwing: a blank script id, no current
        // user, no configured script, a non-OK script result, or an exception while evaluating.
        if (StringUtils.isBlank(optHomepageScriptId)) {
            logger.error("无效首页脚本id");
            return rwid;
        }
        UserVo user = Context.getInstance().securityService.getCurrentUser();
        if (null == user) {
            logger.error("获取用于信息失败：当前用户信息为null");
            return rwid;
        }
        // The script text is looked up by the user's current org together with the given id, so
        // different orgs can yield different homepages.
        String scritp = Context.getInstance().config.getConfigExt(user.getCurrentOrgId(), optHomepageScriptId);
        if (StringUtils.isBlank(scritp)) {
            return rwid;
        }
        Map<String, Object> variables = new HashMap<>(10);
        // The script receives a single variable, cxt, bound to a new ScriptContext.
        variables.put("cxt", new ScriptContext());
        try {
            RetVo retVo = Context.getInstance().scriptEngineService.evalGroovyScript(scritp, variables);
            logger.info("retVo = {}", JSON.toJSONString(retVo));
            if (null == retVo || !(RetVo.retstate.OK == retVo.getState())) {
                return null;
            }
            // String.valueOf turns a null result object into the text "null", which is not blank
            // and is looked up as an objcode.
            String code = String.valueOf(retVo.getObj());
            if (StringUtils.isNotBlank(code)) {
                // A code with no matching design leaves rwid null.
                CoreHomepageDesign design = this.findEntityByObjcode(code);
                if (null != design) {
                    rwid = design.getRWID();
                }
            }
        } catch (Exception e) {
            logger.error("执行首页脚本获取首页RWID发生异常：", e);
            return null;
        }
        return rwid;
    }

    /**
     * 获取首页模块列表
     * 
     * @return 模块列表
     * @throws Exception
     */
    @Override
    public RetVo getHomepageModules() throws Exception {
        UserVo user = Context.getInstance().securityService.getCurrentUser();
        if (null == user) {
            return RetVo.getNewInstance(RetVo.retstate.ERROR, "无法获取当前用户信息", null);
        }

        // 用户资源权限列表
        List<CoreRightRes> rightRes = user.getRightRes();
        if (null == rightRes) {
            return RetVo.getNewInstance(RetVo.retstate.ERROR, "当前用户资源权限为null", null);
        }

        List<CoreRightRes> list = new ArrayList<CoreRightRes>(10);
        // A right is kept only when its AUTH_VALUE is exactly "1" and its RES_TYPE equals one of
        // the three constants below.
        String authValue = "1";
        final String zlElementResType = "4C5CE7CCD7124C448A82E65B965B36CC";
        final String zlPortletColResType = "D0F4A751E3654AB3A714B8A0309D0BCB";
        final String zlPortletResType = "EB7113E02DA643D3B800A03ED2D87C09";

        // Null entries are skipped and the user's order is kept. For example, an element-type
        // right with AUTH_VALUE "0" is dropped, while a portlet-type right with "1" is kept.
        for (CoreRightRes res : rightRes) {
            if (null == res) {
                continue;
            }

            // The equals calls are made on the constants, so a null AUTH_VALUE or RES_TYPE simply
            // fails the match instead of throwing.
            boolean bAuth = authValue.equals(res.getAUTH_VALUE())
                    && (zlElementResType.equals(res.getRES_TYPE()) || zlPortletColResType.equals(res.getRES_TYPE())
                            || zlPortletResType.equals(res.getRES_TYPE()));
            if (bAuth) {
                list.add(res);
            }
        }
        // A user whose rights contain no matches gets OK with an empty list, not an error.
        return RetVo.getNewInstance(RetVo.retstate.OK, "成功", list);
    }
}
