/*
 * Spring repository for CoreDictionary records that adds three lookups to the generic BaseMapper:
 * detail rows by a code, key-value pairs filtered by a condition map, and top-level entries as
 * key-value pairs.
 */
package com.ralmedex.manager.mapper;

import com.ralmedex.manager.entity.CoreDictionary;
import com.ralmedex.manager.entity.CoreDictionarymx;
import com.ralmedex.z1.core.base.BaseKeyValue;
import com.ralmedex.z1.core.base.BaseMapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface CoreDictionaryMapper extends BaseMapper<CoreDictionary> {
    
    List<CoreDictionarymx> selectByBm(String bianhao);

    List<BaseKeyValue> selectByCondition(Map<String, Object> condition);

    /**
     * 查询顶层目录
     * @return
     */
    List<BaseKeyValue> selectMenu();
}
