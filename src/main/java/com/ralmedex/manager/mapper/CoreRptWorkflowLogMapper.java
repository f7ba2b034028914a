/*
 * Repository for CoreRptWorkflowLog entries that adds one lookup of log rows by the parent id
 * SYS_PID and declares a checked Exception.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreRptWorkflowLog;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreRptWorkflowLogMapper extends BaseMapper<CoreRptWorkflowLog>{


    List<CoreRptWorkflowLog> selectByPid(@Param("SYS_PID")String SYS_PID) throws Exception;
}
