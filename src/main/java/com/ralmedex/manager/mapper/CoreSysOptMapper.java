/*
 * Repository for CoreSysOpt options that adds single-value reads keyed by organisation id and
 * option id, plus an int count keyed by v.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreSysOpt;
import com.ralmedex.z1.core.base.BaseMapper;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreSysOptMapper extends BaseMapper<CoreSysOpt>{
    /**
     * Returns one String for the organisation and option pair, so the statement must yield at most
     * one row.
     */
    String selectByid(@Param("orgid")String orgid, @Param("optid")String optid);

    /**
     * 根据机构id和选项id获取xtypec
     * @param orgid
     * @param optid
     * @return
     */
    String selectXtypecByRwid(@Param("orgid")String orgid, @Param("optid")String optid);

    int selectCountByV(@Param("v") String v);
}
