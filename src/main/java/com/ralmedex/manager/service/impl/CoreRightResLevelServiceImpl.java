/*
 * Keeps the resource level rows for a role and organisation pair. A batch save replaces every row
 * for one ROLEID/ORGID pair. On the query side, the current user's role and org become an SQL
 * EXISTS fragment that findList passes to the base list query under the "condition" key. Both
 * query methods read the current user from Context and return null when there is none.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.admin.service.CoreResService;
import com.ralmedex.manager.entity.CoreRightResLevel;
import com.ralmedex.manager.mapper.CoreRightResLevelMapper;
import com.ralmedex.manager.service.CoreRightResLevelService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * For Business Rights Resource Level - CORE_RIGHTRES_LEVEL Service Implementation
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreRightResLevelServiceImpl extends BaseServiceImpl<CoreRightResLevel> implements CoreRightResLevelService {

    @Autowired
    private CoreResService coreResService;

    @Autowired
    private CoreRightResLevelMapper coreRightResLevelMapper;

    /**
     * 批量保存权限资源等级
     *
     * @param entityList 保存权限资源等级集合（第一个元素只提供ROLEID和ORGID，不保存）
     */
    @Override
    public void addEntityList(List<CoreRightResLevel> entityList) throws Exception {
        // The first element only carries ROLEID and ORGID and is never saved. An empty list makes
        // get(0) throw before anything is deleted.
        CoreRightResLevel tempEntity = entityList.get(0);
        //1.删除
        String roleid = tempEntity.getROLEID();
        String orgid = tempEntity.getORGID();
        Map<String, Object> map = new HashMap<>(2);
        map.put("ROLEID",roleid);
        map.put("ORGID",orgid);
        // Deleting first makes this a full replace, so a list holding only the first element
        // clears that pair's rows. The class is transactional with rollbackFor Exception, so a
        // failing insert below undoes this delete as well.
        coreRightResLevelMapper.deleteByCondition(map);
        //2.保存
        for(int i = 1; i <= entityList.size()-1 ; i++){
            CoreRightResLevel entity = entityList.get(i);
            entity.setRWID(UtilServiceImpl.getUUID());
            entity.setSYS_CREATOR(Context.getInstance().securityService.getCurrentUser().getId());
            entity.setSYS_CREATETIME(new Date());
            super.addEntity(entity);
        }
    }

    /**
     * 查询
     * @param map : 权限资源等级条件map
     * @return List<CoreRightResLevel>
     */
    @Override
    public List<CoreRightResLevel> findList(Map<String, Object> map) throws Exception{
        UserVo vo = Context.getInstance().securityService.getCurrentUser();
        if(vo == null){
            return null;
        }
        // The caller's map is changed in place. When the current role/org has no level rows, no
        // "condition" key is added and the list is not narrowed by resource level.
        Map<String,Object> conditionmap = new HashMap<>(2);
        conditionmap.put("ROLEID",vo.getCurrentRoleId());
        conditionmap.put("ORGID",vo.getCurrentOrgId());
        String conditionString = getSqlContion(conditionmap);
        if(StringUtils.isNotBlank(conditionString)){
            map.put("condition",conditionString);
        }
        return super.findList(map);
    }

    /**
     * 返回SQL条件语句
     * @param map : 查询条件
     * @return  String
     */
    @Override
    public String getSqlContion(Map<String, Object> map) throws Exception {
        UserVo vo = Context.getInstance().securityService.getCurrentUser();
        if(vo == null){
            return null;
        }

        // The rows are only checked for presence. The fragment is built from the current user's
        // ids, not from the map, and it expects the enclosing query to alias its table as C with
        // an RWID column.
        List<CoreRightResLevel> dataList = coreRightResLevelMapper.selectData(map);
        if(dataList.size() == 0){
            return null;
        }
        // 附加一个随机的恒等条件
        Random random=new Random();
        // nextInt(101) gives 0 to 100, and the fragment compares that number with itself, e.g. 42
        // = 42. That comparison holds for every row and does not filter anything.
        int rand =random.nextInt(101);
        return " AND EXISTS (SELECT 1 FROM CORE_RIGHTRES_LEVEL CRL WHERE CRL.ROLEID='" +
                vo.getCurrentRoleId() + "' AND CRL.ORGID='" + vo.getCurrentOrgId() + "' AND CRL.RESID=C.RWID AND " + rand + " = " + rand + ")";
    }


}
