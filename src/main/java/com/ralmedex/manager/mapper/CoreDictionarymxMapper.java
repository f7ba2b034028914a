package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreDictionarymx;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Spring registers this interface as a repository bean; the SQL for each method comes from the
 * MyBatis mapping.
 */
@Repository
public interface CoreDictionarymxMapper extends BaseMapper<CoreDictionarymx> {

    /**
     * 根据字典父id删除字典明细
     * @param dictionaryId
     * @return
     */
    int deleteByDictionaryId(String dictionaryId);

    /**
     * 根据字典父id查询字典明细最大排序号
     * @param dictionaryId
     * @return
     */
    Integer getMaxSortByDictionaryId(@Param("ZDZ_DICTIONARYID") String dictionaryId);

    /**
     * 根据字典父id查询字典明细数
     * @param condition
     * @return
     * @throws Exception
     */
    Long getDictionarymxTotalByDictionaryId(Map<String, Object> condition) throws Exception;

    /**
     * 根据父id获取孩子数量
     * @param SYS_PARENTID
     * @return
     */
    Long getChildrenTotalByParentId(@Param("SYS_PARENTID") String SYS_PARENTID);

    /**
     * 查询树形字典表信息
     * @param condition
     * @return
     */
    List<CoreDictionarymx> selectListTree(Map<String, Object> condition);
}
