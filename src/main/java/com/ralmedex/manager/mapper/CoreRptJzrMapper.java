/*
 * Repository for CoreRptJzr ledger rows that counts rows matching a condition map.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreRptJzr;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CoreRptJzrMapper extends BaseMapper<CoreRptJzr>{

    /**
     * 查询报表台账数量
     * @param condition
     * @return
     */
    Integer selectCountByCond(Map<String, Object> condition);

    /**
     * Lists configs for one value, bound under the name JIZR for the mapping statement.
     */
    List<CoreRptJzr> selectRptConfigByJiZr(@Param("JIZR") String JIZR);
}
