/*
 * Runs a small approval workflow stored as instance rows plus append-only log rows, driven by a
 * variables map from the caller. Each transition (start, complete, end, back) checks the map and
 * asks a strategy bean named in it for the next assignees. It then updates the instance's status,
 * pending users and handler history, and writes a log row stamped with the current user. Users are
 * encoded as org_dept_role_user tokens joined by ";", and parent chains as ids joined by "_" from
 * root to self. Read paths rebuild a process's audit trail across its ancestors and render tokens
 * as display names.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreRptWorkflowInst;
import com.ralmedex.manager.entity.CoreRptWorkflowLog;
import com.ralmedex.manager.service.CoreRptAssigneeStrategyService;
import com.ralmedex.manager.service.CoreRptWorkflowInstService;
import com.ralmedex.manager.service.CoreRptWorkflowLogService;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.security.service.CoreUserDeptService;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean whose public methods run in a transaction that rolls back on any Exception. A
 * failure after the instance is saved, such as in the log insert, also undoes the instance change.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreRptWorkFlow {

    private static final Logger logger = LoggerFactory.getLogger(CoreRptWorkFlow.class);

    //父流程ID
    public static final String RPT_PID_PARENT_ID = "rpt_pid_parent_id";

    //父流程ID集合，以_分割，从根节点到父节点
    public static final String RPT_PID_PARENT_IDS = "rpt_pid_parent_ids";

    //流程实时状态码
    public static final String RPT_PID_STATUS = "rpt_pid_status";

    //策略类型
    public static final String RPT_PID_TASK_STRATEGY_CLAZZ = "rpt_pid_task_strategy_clazz";

    //策略参数
    public static final String RPT_PID_TASK_STRATEGY_CLAZZ_PARAMS = "rpt_pid_task_strategy_clazz_params";

    //流程节点名称
    public static final String RPT_PID_TASK_NAME = "rpt_pid_task_name";

    //流程节点候选人
    private static final String RPT_PID_TASK_ASSIGNEE = "rpt_pid_task_assignee";

    //备注
    public static final String RPT_PID_TASK_MSG = "rpt_pid_task_msg";

    /**
     * Reads and writes workflow instance rows: one row per process, holding status, pending users,
     * handler history and parent chain.
     */
    @Autowired
    private CoreRptWorkflowInstService coreRptWorkflowInstService;

    /**
     * Appends one log row per transition; rows link to an instance through SYS_PID and are never
     * updated here.
     */
    @Autowired
    private CoreRptWorkflowLogService coreRptWorkflowLogService;

    /**
     * Looks up user, role, department and org names for assignee tokens when building display
     * text.
     */
    @Autowired
    private CoreUserDeptService coreUserDeptService;

    //流程结束状态
    public static final Integer RPT_PROCESS_END_STATUS = -1;


    /**
     * 开启流程
     * @param rootId 主表ID
     * @param variables 参数Map， 包含下面键值：
     * "rpt_pid_parent_id":父流程ID
     * "rpt_pid_parent_ids":父流程ID集合，以_分割，从根节点到父节点
     * "rpt_pid_status":流程实时状态码
     * "rpt_pid_task_strategy_clazz":策略类型
     * "rpt_pid_task_strategy_clazz_params":策略参数
     * "rpt_pid_task_name":流程节点名称，通常为“开始”，不传入默认为“开始”
     * "rpt_pid_task_msg":备注
     * @return 流程ID
     */
    public String startRptProcess(String rootId, Map<String, Object> variables) throws Exception {
        // Delegates with a null process key, so the created instance has no PROCESS_KEY.
        return startRptProcess(rootId, null, variables);
    }

    /**
     * 开启流程
     * @param rootId 主表ID
     * @param processKey 流程Key
     * @param variables 参数Map， 包含下面键值：
     * "rpt_pid_parent_id":父流程ID
     * "rpt_pid_parent_ids":父流程ID集合，以_分割，从根节点到父节点
     * "rpt_pid_status":流程实时状态码
     * "rpt_pid_task_strategy_clazz":策略类型
     * "rpt_pid_task_strategy_clazz_params":策略参数
     * "rpt_pid_task_name":流程节点名称，通常为“开始”，不传入默认为“开始”
     * "rpt_pid_task_msg":备注
     * @return 流程ID
     */
    public String startRptProcess(String rootId, String processKey, Map<String, Object> variables) throws Exception {
        // Delegates with logging on, so a start writes a log row unless the four-argument form is
        // called with false.
        return startRptProcess(rootId, processKey, variables, true);
    }

    /**
     * 开启流程
     * @param rootId 主表ID
     * @param processKey 流程Key
     * @param variables 参数Map， 包含下面键值：
     * "rpt_pid_parent_id":父流程ID
     * "rpt_pid_parent_ids":父流程ID集合，以_分割，从根节点到父节点
     * "rpt_pid_status":流程实时状态码
     * "rpt_pid_task_strategy_clazz":策略类型
     * "rpt_pid_task_strategy_clazz_params":策略参数
     * "rpt_pid_task_name":流程节点名称，通常为“开始”，不传入默认为“开始”
     * "rpt_pid_task_msg":备注
     * @param bAppendLog 是否添加流程节点日志
     * @return 流程ID
     */
    public String startRptProcess(String rootId, String processKey, Map<String, Object> variables,boolean bAppendLog) throws Exception {
        // The status is required because newRptWorkflowInst parses it into SYS_AUDFLAG; its text
        // must be an integer, or Integer.valueOf throws.
        if(!variables.containsKey(RPT_PID_STATUS)){
                throw new Exception(MessageFormat.format("流程状态[{0}]不能为空", RPT_PID_STATUS));
        }

        //通过策略类获取候选人
        String strategyClazz = (String) variables.get(RPT_PID_TASK_STRATEGY_CLAZZ);
        // Throws if the strategy class is blank, cannot be loaded, has no bean, or returns no
        // assignees, so no instance is created in those cases.
        String assignees = invokeStrategyClazz(strategyClazz, variables);

        if(StringUtils.isBlank(assignees)){
            throw new Exception("无法获取到有效的候选人");
        }
        // Must be stored before newRptWorkflowInst, which reads this key to fill TASK_USERS. This
        // also changes the caller's map.
        variables.put(RPT_PID_TASK_ASSIGNEE, assignees);

        // The default start name is used only when the key is absent; an explicit null value is
        // kept, and the log's USER_OPERATE is then null.
        if(!variables.containsKey(RPT_PID_TASK_NAME)){
            variables.put(RPT_PID_TASK_NAME, "开始");
        }

        //添加流程实例
        CoreRptWorkflowInst coreRptWorkflowInst = newRptWorkflowInst(rootId, processKey, variables);
        // The starter becomes the only entry of the handler history, e.g. "O1__R2_U3" for a user
        // without a department.
        coreRptWorkflowInst.setHI_USERS(curUserAsAssignee());
        coreRptWorkflowInstService.addEntity(coreRptWorkflowInst);

        if(bAppendLog){
            //添加流程日志
            CoreRptWorkflowLog coreRptWorkflowLog = newRptWorkflowLog(coreRptWorkflowInst, variables);
            coreRptWorkflowLogService.addEntity(coreRptWorkflowLog);
        }

        // Returns the generated RWID of the new instance, which later calls pass as processId.
        return coreRptWorkflowInst.getRWID();
    }

    /**
     * 完成流程
     * @param processId 流程ID
     * @param variables  参数Map， 包含下面键值：
     * "rpt_pid_status":流程实时状态码
     * "rpt_pid_task_strategy_clazz":策略类型
     * "rpt_pid_task_strategy_clazz_params":策略参数
     * "rpt_pid_task_name":流程节点名称
     * "rpt_pid_task_msg":备注
     * @return 流程ID
     */
    public String completeRptProcess(String processId, Map<String, Object> variables) throws Exception {
        if(!variables.containsKey(RPT_PID_STATUS)){
            throw new Exception(MessageFormat.format("流程状态[{0}]不能为空", RPT_PID_STATUS));
        }
        String strategyClazz = (String) variables.get(RPT_PID_TASK_STRATEGY_CLAZZ);
        // Assignees are resolved before the instance is loaded, so a bad strategy fails even when
        // processId is unknown.
        String assignees = invokeStrategyClazz(strategyClazz, variables);

        if(StringUtils.isBlank(assignees)){
            throw new Exception("无法获取到有效的候选人");
        }
        variables.put(RPT_PID_TASK_ASSIGNEE, assignees);

        //获取流程实例
        CoreRptWorkflowInst coreRptWorkflowInst = coreRptWorkflowInstService.getEntity(processId);
        if(null == coreRptWorkflowInst){
            throw new Exception(MessageFormat.format("根据processId={0}无法获取流程实例", processId));
        }
        // An ended process (SYS_STATUS -1) cannot be completed; backRptProcess is the path that
        // sets it open again.
        if(null != coreRptWorkflowInst && RPT_PROCESS_END_STATUS == coreRptWorkflowInst.getSYS_STATUS()){
            throw new Exception("流程已结束");
        }

        // SYS_AUDFLAG holds the caller's status code, separate from SYS_STATUS, which these
        // methods set only to 0 (open) or -1 (ended).
        coreRptWorkflowInst.setSYS_AUDFLAG(Integer.valueOf(variables.get(RPT_PID_STATUS).toString()));

        // Replaces the pending users entirely with the strategy's result rather than merging them.
        coreRptWorkflowInst.setTASK_USERS(assignees);

        UserVo user = Context.getInstance().securityService.getCurrentUser();
        coreRptWorkflowInst.setSYS_MODIFYBY(user.getId());
        coreRptWorkflowInst.setSYS_MODIFYTIME(new Date());

        // The current handler is prepended, keeping the history newest first: "B" becomes "A;B"
        // after user A completes, and backRptProcess removes from this front.
        String hiUsers = coreRptWorkflowInst.getHI_USERS();
        if(StringUtils.isBlank(hiUsers)){
            hiUsers = curUserAsAssignee();
        }else {
            hiUsers = curUserAsAssignee() +";" + hiUsers;
        }
        coreRptWorkflowInst.setHI_USERS(hiUsers);

        coreRptWorkflowInstService.modify(coreRptWorkflowInst);

        //添加流程日志
        CoreRptWorkflowLog coreRptWorkflowLog = newRptWorkflowLog(coreRptWorkflowInst, variables);
        coreRptWorkflowLogService.addEntity(coreRptWorkflowLog);
        return processId;
    }

    /**
     * 结束流程
     * @param processId 流程ID
     * @param variables  参数Map， 包含下面键值：
     * "rpt_pid_status":流程实时状态码
     * "rpt_pid_task_strategy_clazz":策略类型
     * "rpt_pid_task_strategy_clazz_params":策略参数
     * "rpt_pid_task_name":流程节点名称
     * "rpt_pid_task_msg":备注
     * @return 流程ID
     */
    public String endRptProcess(String processId, Map<String, Object> variables) throws Exception {
        //获取流程实例
        CoreRptWorkflowInst coreRptWorkflowInst = coreRptWorkflowInstService.getEntity(processId);
        if(null == coreRptWorkflowInst){
            throw new Exception(MessageFormat.format("根据processId={0}无法获取流程实例", processId));
        }

        // Status is optional when ending; without it SYS_AUDFLAG keeps its previous value.
        if(variables.containsKey(RPT_PID_STATUS)){
            coreRptWorkflowInst.setSYS_AUDFLAG(Integer.valueOf(variables.get(RPT_PID_STATUS).toString()));
        }

        String assignees = null;
        // Without a strategy class TASK_USERS is cleared to null. With one, an empty or null
        // result throws inside invokeStrategyClazz and nothing is saved.
        if(variables.containsKey(RPT_PID_TASK_STRATEGY_CLAZZ)){
            String strategyClazz = (String) variables.get(RPT_PID_TASK_STRATEGY_CLAZZ);
            assignees = invokeStrategyClazz(strategyClazz, variables);
            variables.put(RPT_PID_TASK_ASSIGNEE, assignees);
        }
        coreRptWorkflowInst.setTASK_USERS(assignees);

        // Ending does not check whether the instance is already ended and leaves HI_USERS
        // untouched, so each call sets -1 again and adds another log row.
        coreRptWorkflowInst.setSYS_STATUS(RPT_PROCESS_END_STATUS); //结束状态
        UserVo user = Context.getInstance().securityService.getCurrentUser();
        coreRptWorkflowInst.setSYS_MODIFYBY(user.getId());
        coreRptWorkflowInst.setSYS_MODIFYTIME(new Date());
        coreRptWorkflowInstService.modify(coreRptWorkflowInst);

        //添加流程日志
        CoreRptWorkflowLog coreRptWorkflowLog = newRptWorkflowLog(coreRptWorkflowInst, variables);
        coreRptWorkflowLogService.addEntity(coreRptWorkflowLog);
        return processId;
    }

    /**
     * 退回流程
     * @param processId 流程ID
     * @param variables  参数Map， 包含下面键值：
     * "rpt_pid_status":流程实时状态码
     * "rpt_pid_task_strategy_clazz":策略类型
     * "rpt_pid_task_strategy_clazz_params":策略参数
     * "rpt_pid_task_name":流程节点名称
     * "rpt_pid_task_msg":备注
     * @return 流程ID
     */
    public String backRptProcess(String processId, Map<String, Object> variables) throws Exception {
        //获取流程实例
        CoreRptWorkflowInst coreRptWorkflowInst = coreRptWorkflowInstService.getEntity(processId);
        if(null == coreRptWorkflowInst){
            throw new Exception(MessageFormat.format("根据processId={0}无法获取流程实例", processId));
        }
        // Here the instance is looked up before the status is checked, so an unknown processId is
        // reported even when the status is also missing.
        if(!variables.containsKey(RPT_PID_STATUS)){
            throw new Exception(MessageFormat.format("流程状态[{0}]不能为空", RPT_PID_STATUS));
        }

        //通过策略类获取候选人
        String strategyClazz = (String) variables.get(RPT_PID_TASK_STRATEGY_CLAZZ);
        String assignees = invokeStrategyClazz(strategyClazz, variables);
        if(StringUtils.isBlank(assignees)){
            throw new Exception("无法获取到有效的候选人");
        }
        variables.put(RPT_PID_TASK_ASSIGNEE, assignees);

        coreRptWorkflowInst.setSYS_AUDFLAG(Integer.valueOf(variables.get(RPT_PID_STATUS).toString()));
        // Reads back the value just put into the map, which is the same string as assignees.
        coreRptWorkflowInst.setTASK_USERS((String) variables.get(RPT_PID_TASK_ASSIGNEE));
        UserVo user = Context.getInstance().securityService.getCurrentUser();
        coreRptWorkflowInst.setSYS_MODIFYBY(user.getId());
        coreRptWorkflowInst.setSYS_MODIFYTIME(new Date());

        // Pops the most recent handler from the newest-first history: "A;B;C" becomes "B;C", and a
        // single "A" becomes an empty string. A blank history is left as it is.
        String hiUsers = coreRptWorkflowInst.getHI_USERS();
        if(StringUtils.isNotBlank(hiUsers)){
            int startIndex = hiUsers.indexOf(";");
            if(-1 == startIndex){
                hiUsers = "";
            }else {
                hiUsers = hiUsers.substring(startIndex+1);
            }
            coreRptWorkflowInst.setHI_USERS(hiUsers);
        }

        // Sending back sets an ended instance, or one with no status, to open (0); an open
        // instance keeps its status.
        if(null == coreRptWorkflowInst.getSYS_STATUS() || RPT_PROCESS_END_STATUS == coreRptWorkflowInst.getSYS_STATUS()){
            coreRptWorkflowInst.setSYS_STATUS(0);
        }
        coreRptWorkflowInstService.modify(coreRptWorkflowInst);

        //添加流程日志
        CoreRptWorkflowLog coreRptWorkflowLog = newRptWorkflowLog(coreRptWorkflowInst, variables);
        coreRptWorkflowLogService.addEntity(coreRptWorkflowLog);
        return processId;
    }

    /**
     * 追加父流程到当前流程下及所有子流程下
     * @param rwid 流程ID
     * @param parentId 父流程ID
     * @param appendAllChild 未使用，始终追加到所有子流程
     * @throws Exception
     */
    public void appendParentIds(String rwid, String parentId, boolean appendAllChild) throws Exception {
        // Sets the direct parent and prefixes parentId to this instance's chain, and a blank chain
        // becomes "P_rwid". The contains test is a substring match on the whole chain, so a
        // parentId that already appears anywhere in it is not added again.
        CoreRptWorkflowInst coreRptWorkflowInst = coreRptWorkflowInstService.getEntity(rwid);
        coreRptWorkflowInst.setSYS_PARENT(parentId);
        String parentIds = coreRptWorkflowInst.getSYS_PARENTIDS();
        if(StringUtils.isBlank(parentIds)){
            coreRptWorkflowInst.setSYS_PARENTIDS(parentId + "_" + rwid);
        }else if(!parentIds.contains(parentId)){
            coreRptWorkflowInst.setSYS_PARENTIDS(parentId+"_" + parentIds);
        }
        coreRptWorkflowInstService.modify(coreRptWorkflowInst);

        // Each descendant gets only parentId prefixed, not the chain above it: a child chain
        // "X_C1" with parentId "P" becomes "P_X_C1".
        List<CoreRptWorkflowInst> allChildrenInsts = coreRptWorkflowInstService.findAllChildren( rwid, false);
        if(null == allChildrenInsts || allChildrenInsts.size() <= 0){
            return;
        }

        for(CoreRptWorkflowInst inst : allChildrenInsts){
            String pids = inst.getSYS_PARENTIDS();
            // A blank descendant chain is first seeded with its own RWID, so the result is
            // "P_<RWID>".
            if(StringUtils.isBlank(pids)){
                inst.setSYS_PARENTIDS(inst.getRWID());
                pids = inst.getSYS_PARENTIDS();
            }

            if(!pids.contains(parentId)) {
                pids = parentId + "_" + pids;
            }
            inst.setSYS_PARENTIDS(pids);
            // Each descendant is saved separately, and the same substring rule decides whether
            // parentId is prefixed.
            coreRptWorkflowInstService.modify(inst);
        }
    }

    /**
     * Loads the class named in strategyClazz, fetches its bean from Context and calls
     * findAssignees with the optional params map, which is null when the key is absent. A
     * non-empty list is joined by ";": ["O1__R2_U3","O1_D4_R2_U5"] gives "O1__R2_U3;O1_D4_R2_U5".
     * A blank name, a missing bean or an empty or null list throws, and an unknown class name
     * raises ClassNotFoundException.
     */
    public String invokeStrategyClazz(String strategyClazz, Map<String, Object> variables) throws Exception {
        if(StringUtils.isBlank(strategyClazz)){
            throw  new Exception("候选人策略类不能为空");
        }
        Map<String, Object> params = null;
        if (variables.containsKey(RPT_PID_TASK_STRATEGY_CLAZZ_PARAMS)){
            // Unchecked cast, so a params value that is not a Map raises ClassCastException.
            params = (Map<String, Object>) variables.get(RPT_PID_TASK_STRATEGY_CLAZZ_PARAMS);
        }
        Class clazz = Class.forName(strategyClazz);
        CoreRptAssigneeStrategyService coreRptAssigneeStrategyService = (CoreRptAssigneeStrategyService) Context.getInstance().getBean(clazz);
        if(null == coreRptAssigneeStrategyService){
            throw new Exception("无法获取候选人策略类的实现bean");
        }
        List<String> list = coreRptAssigneeStrategyService.findAssignees(params);
        if(null != list && list.size() > 0){
            return StringUtils.join(list, ";");
        }
        throw new Exception("无法获取候选人");
    }

    /**
     * Turns a ";"-joined token list into display names joined by ",". Each token splits on "_"
     * into org, dept, role and user, and "O1__R2_U3" yields an empty dept, which is passed to the
     * lookup as null. Tokens without exactly four parts are logged and skipped, as are users the
     * lookup does not find, so the result may be an empty string.
     */
    public String queryAssigneeName(String assignees) throws Exception {
        if(StringUtils.isBlank(assignees)) return null;
        String[] users = assignees.split(";");
        if(null == users || users.length <= 0){
            return null;
        }
        String assigneeNameTemplate = "{0}({1}{2})";
        List<String> assigneeNames = new ArrayList<>();
        for(String user : users){
            String[] ids = user.split("_");
            if(null == ids || ids.length != 4){
                logger.warn("无效候选人信息：{}",user);
                continue;
            }
            String userId = ids[3];
            String roleId = ids[2];
            String roleCode = null;
            String deptId = StringUtils.isBlank(ids[1]) ? null : ids[1];
            String orgId = ids[0];
            // If a user has several matching rows, only the first is used.
            List<Map<String, Object>> userDepts = coreUserDeptService.findUserDeptByCond( userId,  roleId,  roleCode,  orgId,  deptId);
            if(null != userDepts && userDepts.size() > 0){
                Map<String, Object> userDept = userDepts.get(0);
                if(null != userDept && userDept.size() > 0){
                    String userName = (String) userDept.get("USERNAME");
                    String roleName = (String) userDept.get("ROLENAME");
                    String deptName = (String) userDept.get("DEPTNAME");
                    // The name reads name(role-dept), or name(role) when the department name is
                    // blank.
                    assigneeNames.add(MessageFormat.format(assigneeNameTemplate, userName, roleName, StringUtils.isBlank(deptName) ? "": "-" + deptName));
                }
            }
        }
        return StringUtils.join(assigneeNames, ",");
    }

    /**
     * Package-private pass-through to the instance service's findDaiB.
     */
    List<CoreRptWorkflowInst> findDaib() throws Exception {
        return coreRptWorkflowInstService.findDaiB();
    }

    /**
     * Includes logs from the whole ancestor chain, not just this process.
     */
    public List<CoreRptWorkflowLog> getRptWorkflowLog(String processId) throws Exception {
        return getRptWorkflowLog(processId, false);
    }

    /**
     * 获取某流程历史审核记录
     * @param processId 流程ID
     * @param bOnlySelfLog 是否仅返回当前流程的历史流程记录，否则会返回所有父流程的历史记录
     * @return 按创建时间排序的审核记录，末尾附加当前待处理人记录
     * @throws Exception
     */
    public List<CoreRptWorkflowLog> getRptWorkflowLog(String processId, boolean  bOnlySelfLog) throws Exception {
        // Returns null, not an empty list, for a blank id.
        if(StringUtils.isBlank(processId)){
            logger.warn("参数processId为空");
            return null;
        }
        //获取所有父流程ID并遍历每个流程历史记录
        CoreRptWorkflowInst coreRptWorkflowInst = coreRptWorkflowInstService.getEntity(processId);
        // The chain normally ends with this process's id. If the id is not found in it, it is
        // appended so the process's own logs are included: "R_P" for processId "C" becomes
        // "R_P_C".
        String parentIds = coreRptWorkflowInst.getSYS_PARENTIDS();
        if(StringUtils.isBlank(parentIds)){
            parentIds = processId;
        }else if(!parentIds.contains(processId)){
            parentIds = parentIds+"_" +processId;
        }

        CoreRptWorkflowInst curAssigneeInst = null;
        List<CoreRptWorkflowLog> rptLogs = new ArrayList<>();
        String[] rwids = parentIds.split("_");
        // Walks from self toward the root, so the pending entry comes from the nearest open
        // instance that has pending users.
        for(int i = rwids.length-1; i >=0 ;i--){
            String id= rwids[i];
            if(!StringUtils.isBlank(id)){

                // With bOnlySelfLog every ancestor is skipped, both for logs and for choosing the
                // pending entry.
                if(bOnlySelfLog && !processId.equals(id)){
                    continue;
                }

                // Only the first open instance with pending users is kept, and after that no
                // further instances are loaded for this check.
                if(null == curAssigneeInst){
                    CoreRptWorkflowInst entity = coreRptWorkflowInstService.getEntity(id);
                    // A null SYS_STATUS counts as open (0).
                    Integer status = null == entity.getSYS_STATUS() ? 0 : entity.getSYS_STATUS();
                    if(RPT_PROCESS_END_STATUS.intValue() != status.intValue() && StringUtils.isNotBlank(entity.getTASK_USERS())){
                        //未结束且有待处理人的节点
                        curAssigneeInst = entity;
                    }
                }

                List<CoreRptWorkflowLog> logs = coreRptWorkflowLogService.findByPid(id);
                if(null != logs && logs.size() > 0){
                    rptLogs.addAll(logs);
                }
            }
        }
        // Equal timestamps keep their order (the sort is stable). A null SYS_CREATETIME throws here.
        Collections.sort(rptLogs, new Comparator<CoreRptWorkflowLog>() {
            @Override
            public int compare(CoreRptWorkflowLog o1, CoreRptWorkflowLog o2) {
                return Long.compare(o1.getSYS_CREATETIME().getTime(), o2.getSYS_CREATETIME().getTime());
            }
        });
        // The pending entry is added after sorting, so it is always last even though it has no
        // creation time.
        if(null != curAssigneeInst){
            CoreRptWorkflowLog curAssigneeLog = fakeAssigneesLogs(curAssigneeInst.getTASK_USERS());
            if(null != curAssigneeLog) rptLogs.add(curAssigneeLog);
        }
        return rptLogs;
    }

    /**
     * 模拟当前节点参与人待审核记录
     * @param assignees 候选人，以;分割
     * @return 待处理记录
     * @throws Exception
     */
    private CoreRptWorkflowLog fakeAssigneesLogs(String assignees) throws Exception {
        // Builds an unsaved log row showing who must act next. It parses tokens the same way as
        // queryAssigneeName and also collects each user's ORG_NAME, then joins names and orgs by
        // "," in matching order.
        if(StringUtils.isBlank(assignees)) return null;
        String[] users = assignees.split(";");
        if(null == users || users.length <= 0){
            return null;
        }
        String assigneeNameTemplate = "{0}({1}{2})";
        List<String> assigneeNames = new ArrayList<>(10);
        List<String> orgNams = new ArrayList<>(10);
        for(String user : users){
            String[] ids = user.split("_");
            if(null == ids || ids.length != 4){
                logger.warn("无效候选人信息：{}",user);
                continue;
            }
            String userId = ids[3];
            String roleId = ids[2];
            String roleCode = null;
            String deptId = StringUtils.isBlank(ids[1]) ? null : ids[1];
            String orgId = ids[0];
            List<Map<String, Object>> userDepts = coreUserDeptService.findUserDeptByCond( userId,  roleId,  roleCode,  orgId,  deptId);
            if(null != userDepts && userDepts.size() > 0){
                Map<String, Object> userDept = userDepts.get(0);
                if(null != userDept && userDept.size() > 0){
                    String userName = (String) userDept.get("USERNAME");
                    String roleName = (String) userDept.get("ROLENAME");
                    String deptName = (String) userDept.get("DEPTNAME");
                    assigneeNames.add(MessageFormat.format(assigneeNameTemplate, userName, roleName, StringUtils.isBlank(deptName) ? "": "-" + deptName));
                    // Added together with the name, so the two lists stay aligned position by
                    // position.
                    orgNams.add((String) userDept.get("ORG_NAME"));
                }
            }
        }

        // Returned even when no token resolved, with empty NAME_ROLE and ORG_NAME. It gets a fresh
        // UUID but no SYS_PID or creation time, because it is never stored.
        CoreRptWorkflowLog curAssigneeLog = new CoreRptWorkflowLog();
        curAssigneeLog.setRWID(UtilServiceImpl.getUUID());
        curAssigneeLog.setNAME_ROLE(StringUtils.join(assigneeNames, ","));
        curAssigneeLog.setORG_NAME(StringUtils.join(orgNams, ","));
        curAssigneeLog.setUSER_OPERATE("待处理");

        return curAssigneeLog;
    }

    /**
     * Encodes the current user as org_dept_role_user, the token format that queryAssigneeName
     * parses. A missing department leaves an empty segment, e.g. "O1__R2_U3", so the token still
     * splits into four parts.
     */
    private String curUserAsAssignee() throws Exception {
        UserVo user = Context.getInstance().securityService.getCurrentUser();
        if(null == user){
            throw new Exception("无法获取当前用户信息");
        }

        StringBuilder assignee = new StringBuilder();
        assignee.append(user.getCurrentOrgId());
        assignee.append("_");
        if(StringUtils.isNotBlank(user.getCurrentDeptId())){
            assignee.append(user.getCurrentDeptId());
        }
        assignee.append("_");
        assignee.append(user.getCurrentRoleId());
        assignee.append("_");
        assignee.append(user.getId());
        return assignee.toString();
    }

    /**
     * Builds the instance without saving it. RPT_PID_STATUS and RPT_PID_TASK_ASSIGNEE must already
     * be in the map, and every new instance starts open with SYS_STATUS 0.
     */
    private CoreRptWorkflowInst newRptWorkflowInst(String rootId, String processKey, Map<String, Object> variables){
        UserVo user = Context.getInstance().securityService.getCurrentUser();

        CoreRptWorkflowInst rptInst = new CoreRptWorkflowInst();
        rptInst.setRWID(UtilServiceImpl.getUUID());
        rptInst.setPROCESS_KEY(processKey);
        rptInst.setROOT_ID(rootId);
        rptInst.setSYS_AUDFLAG(Integer.valueOf(variables.get(RPT_PID_STATUS).toString()));
        rptInst.setTASK_USERS((String) variables.get(RPT_PID_TASK_ASSIGNEE));

        //流程默认状态为开启
        rptInst.setSYS_STATUS(0);

        String parentId = (String) variables.get(RPT_PID_PARENT_ID);
        if(StringUtils.isNotBlank(parentId)){
            rptInst.setSYS_PARENT(parentId);
        }
        String parentIds = (String) variables.get(RPT_PID_PARENT_IDS);
        if(StringUtils.isNotBlank(parentIds)){
            // The chain always ends with the new id: parent chain "R_P" gives "R_P_<new id>", and
            // a root instance gets only its own id.
            rptInst.setSYS_PARENTIDS(parentIds + "_" +rptInst.getRWID());
        }else{
            rptInst.setSYS_PARENTIDS(rptInst.getRWID());
        }
        rptInst.setSYS_CREATOR(user.getId());
        rptInst.setSYS_CREATETIME(new Date());
        return rptInst;
    }

    /**
     * Builds an unsaved log row for the instance, stamped with the current user's name, role,
     * department and org at the time of the call. NAME_ROLE_ID uses the same four-part token
     * format as curUserAsAssignee.
     */
    private CoreRptWorkflowLog newRptWorkflowLog(CoreRptWorkflowInst inst, Map<String, Object> variables){
        UserVo user = Context.getInstance().securityService.getCurrentUser();

        CoreRptWorkflowLog rptLog = new CoreRptWorkflowLog();
        rptLog.setRWID(UtilServiceImpl.getUUID());
        rptLog.setSYS_PID(inst.getRWID());
        rptLog.setUSER_OPERATE((String) variables.get(RPT_PID_TASK_NAME));
        // For user U with role R and department D this gives "U(R-D)", and "U(R)" when the
        // department name is blank.
        rptLog.setNAME_ROLE(MessageFormat.format("{0}({1}{2})", user.getName(), user.getCurrentRoleName(), StringUtils.isBlank(user.getCurrentDeptName()) ? "" : "-" + user.getCurrentDeptName() ));
        StringBuilder nameRoleId = new StringBuilder();
        nameRoleId.append(user.getCurrentOrgId());
        nameRoleId.append("_").append( StringUtils.isBlank(user.getCurrentDeptId()) ? "" : user.getCurrentDeptId());
        nameRoleId.append("_").append(user.getCurrentRoleId());
        nameRoleId.append("_").append(user.getId());
        rptLog.setNAME_ROLE_ID(nameRoleId.toString());

        rptLog.setORGID(user.getCurrentOrgId());
        rptLog.setORG_NAME(user.getCurrentOrgName());
        rptLog.setMESSAGE((String) variables.get(RPT_PID_TASK_MSG));
        rptLog.setSYS_CREATOR(user.getId());
        rptLog.setSYS_CREATETIME(new Date());
        return rptLog;
    }
}
