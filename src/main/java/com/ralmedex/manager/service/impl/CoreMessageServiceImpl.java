/*
 * Builds the current user's list of pending workflow items. It forms an assignee key from the
 * user's org, dept, role and id, fetches the pending rows through WorkFlowMapper, and then adds a
 * description, a link and a function name to each row. These come from the user's own right
 * resource whose RELE_RES_ID matches the row's FUNCTION_ID. The class is transactional and rolls
 * back on any exception.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.admin.entity.CoreRightRes;
import com.ralmedex.manager.service.CoreMessageService;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.workflow.mapper.WorkFlowMapper;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional(rollbackFor = Exception.class)
@Service
public class CoreMessageServiceImpl implements CoreMessageService {

    @Autowired
    WorkFlowMapper workFlowMapper;

    @Override
    public List<Map<String, Object>> findDaib() {

        UserVo vo=Context.getInstance().securityService.getCurrentUser();
        String deptid=vo.getCurrentDeptId();
        String assigneeKey;
        // Example: org O1, dept D2, role R3 and user U4 give "O1_D2_R3_U4". With a blank dept the
        // dept slot stays empty and gives "O1__R3_U4", so both forms keep four
        // underscore-separated slots.
        if (StringUtils.isBlank(deptid)){
            assigneeKey=vo.getCurrentOrgId()+"__"+vo.getCurrentRoleId()+"_"+vo.getId();
        }else {
            assigneeKey=vo.getCurrentOrgId()+"_"+vo.getCurrentDeptId()+"_"+vo.getCurrentRoleId()+"_"+vo.getId();
        }


        List<Map<String, Object>> listmap=workFlowMapper.selectDaib(assigneeKey);

        for (Map<String, Object> map:listmap){

            // Rows without FUNCTION_ID, or whose function is not among the user's resources, are
            // returned as they are, with no miaos, link or functioname keys.
            if (!map.containsKey("FUNCTION_ID")){
                continue;
            }

            CoreRightRes coreRightRes=getResByResAction(map.get("FUNCTION_ID").toString());
            if (coreRightRes==null){
                continue;
            }
            // CNT must be present in the row, because toString is called on it. A count of 3
            // yields a message embedding "3" between the function name and the rest of the text.
            String miaosString="您在"+coreRightRes.getOBJNAME()+"有"+ map.get("CNT").toString() +"个事务待处理";
            map.put("miaos",miaosString);
            map.put("link",coreRightRes.getRES_ACTION());
            map.put("functioname",coreRightRes.getOBJNAME());
        }
        return listmap;
    }


    /**
     * Scans the current user's right resources in order and returns the first one whose non-blank
     * RELE_RES_ID equals the given id, or null if none matches.
     */
    private CoreRightRes getResByResAction(String resActionId) {
        UserVo vo=Context.getInstance().securityService.getCurrentUser();
        List<CoreRightRes> list =vo.getRightRes();
        for (CoreRightRes coreRes:list){
            String resAction=coreRes.getRELE_RES_ID();
            if (StringUtils.isNotBlank(resAction) && resAction.equals(resActionId)){
                return coreRes;
            }
        }
        return null;
    }

}
