/*
 * Loads enabled warning records for the current date and keeps those whose Groovy rule evaluates
 * to Boolean TRUE. Records with no rule are always kept. Creation assigns a UUID when RWID is
 * blank before delegating the insert to the base service.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreWarn;
import com.ralmedex.manager.service.CoreWarnService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.script.ScriptContext;
import com.ralmedex.z1.core.util.DateUtils;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(rollbackFor = Exception.class)
public class CoreWarnServiceImpl extends BaseServiceImpl<CoreWarn> implements CoreWarnService {
    /**
     * 根据参数返回信息提醒生效的消息列表（将符合生效规则判定为true）
     * @param params 参数
     * @return 信息提醒列表
     * @throws Exception
     */
    @Override
    public List<CoreWarn> findList(Map<String, Object> params) throws Exception {
        // Writes "time" and "SHIFQY" into the caller's map, so the caller sees these entries after
        // the call.
        params.put("time", DateUtils.formatNowToDate());
        params.put("SHIFQY", 1);
        List<CoreWarn> dataList = super.findList(params);
        List<CoreWarn> returnList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>(1);
        // One ScriptContext, under the key "cxt", is shared by every rule evaluated in this call.
        map.put("cxt", new ScriptContext());
        // 判断生效规则
        for (CoreWarn temp : dataList) {
            String rule = temp.getWARN_RULE();
            if (StringUtils.isNotBlank(rule)) {
                RetVo vo = Context.getInstance().scriptEngineService.evalGroovyScript(rule, map);
                // Only an exact Boolean TRUE keeps the record; false, null or any other result
                // drops it.
                if (Boolean.TRUE.equals(vo.getObj())) {
                    returnList.add(temp);
                }
            } else {
                returnList.add(temp);
            }
        }
        return returnList;
    }

    /**
     * 创建信息提醒
     * @param entity 提醒实体类
     * @return 提醒实体类 CoreWarn
     * @throws Exception
     */
    @Override
    public CoreWarn addEntity(CoreWarn entity) throws Exception {
        if (StringUtils.isBlank(entity.getRWID())) {
            entity.setRWID(UtilServiceImpl.getUUID());
        }
        // Returns the same instance that was passed in, with the generated id set, rather than
        // re-reading it.
        super.addEntity(entity);
        return entity;
    }
}
