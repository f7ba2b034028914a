/*
 * Builds the candidate assignee string for a role within an organisation. Each user-dept row found
 * by role code and org id becomes ORGID_DEPTID_ROLEID_USERID, and the entries are joined with
 * semicolons.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.z1.core.security.service.CoreUserDeptService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CoreRptAssigneeStrategyClazz {

    @Autowired
    private CoreUserDeptService coreUserDeptService;

    public String queryByOrgIdAndRoleCode(Map<String, Object> params) throws Exception {
        String orgId = (String) params.get("orgId");
        String roleCode = (String) params.get("roleCode");

        List<Map<String, Object>> userDepts = coreUserDeptService.findUserDeptByCond(null, null, roleCode, orgId, null);
        if (null != userDepts && userDepts.size() > 0) {
            List<String> assignees = new ArrayList<>();
            for (Map<String, Object> ud : userDepts) {
                if (null != ud && ud.size() > 0) {
                    StringBuilder assignee = new StringBuilder();
                    assignee.append((String) ud.get("ORGID"));

                    String deptId = (String) ud.get("DEPTID");
                    assignee.append("_");
                    // A blank DEPTID still keeps both underscores, e.g. O1__R1_U1, so the four
                    // segments stay in their positions.
                    if (StringUtils.isNotBlank(deptId)) {
                        assignee.append(deptId);
                    }

                    assignee.append("_").append((String) ud.get("ROLEID"));
                    assignee.append("_").append((String) ud.get("USERID"));
                    assignees.add(assignee.toString());
                }
            }
            // Null or empty rows are skipped, so if every row is skipped the result is an empty
            // string. Only a null or empty lookup result throws.
            return StringUtils.join(assignees, ";");
        } else {
            throw new Exception("无法获取到有效的候选人");
        }
    }
}
