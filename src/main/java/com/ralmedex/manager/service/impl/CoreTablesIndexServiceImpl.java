/*
 * Manages index metadata records and the physical indexes they describe. Adding fills in a missing
 * id and index name, then inserts the record and reads it back. Removing drops each physical index
 * that CoreDbService reports as existing, then deletes its metadata record.
 */
package com.ralmedex.manager.service.impl;

import com.google.common.collect.ImmutableList;
import com.ralmedex.manager.entity.CoreTables;
import com.ralmedex.manager.entity.CoreTablesIndex;
import com.ralmedex.manager.mapper.CoreTablesIndexMapper;
import com.ralmedex.manager.mapper.CoreTablesMapper;
import com.ralmedex.manager.service.CoreDbService;
import com.ralmedex.manager.service.CoreTablesIndexService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional(rollbackFor = Exception.class)
@Service
public class CoreTablesIndexServiceImpl extends BaseServiceImpl<CoreTablesIndex>
                implements CoreTablesIndexService {
        @Autowired
        CoreTablesIndexMapper coreTablesIndexMapper;
        @Autowired
        CoreTablesMapper coreTablesMapper;
        @Autowired
        CoreDbService coreDbService;

        @Override
        public CoreTablesIndex addEntity(CoreTablesIndex entity) throws Exception {
                String key = UtilServiceImpl.getUUID();
                if (StringUtils.isBlank(entity.getRWID())) {
                        entity.setRWID(key);
                }
                // A blank index name is replaced with "IDX_" followed by the value of getUUID16.
                if (StringUtils.isBlank(entity.getMXSY_BIANH())) {
                        String indexName = "IDX_" + UtilServiceImpl.getUUID16();
                        entity.setMXSY_BIANH(indexName);
                }
                this.coreTablesIndexMapper.insertSelective(entity);
                // The record is re-read so the returned entity matches the stored row.
                entity = this.coreTablesIndexMapper.selectByPrimaryKey(entity.getRWID());
                return entity;
        }

        @Override
        public int removeByIds(List<String> ids) throws Exception {
                for (String id : ids) {
                        // Ids with no record are skipped silently instead of failing the batch.
                        CoreTablesIndex index = this.coreTablesIndexMapper.selectByPrimaryKey(id);
                        if (index == null) {
                                continue;
                        }
                        CoreTables tb = this.coreTablesMapper.selectByPrimaryKey(index.getMXSY_TABLEID());
                        // The physical index is dropped before its metadata row is deleted, and
                        // only when the database reports that it exists.
                        if (coreDbService.isIndexExists(tb, index)) {
                                coreDbService.dropIndexs(ImmutableList.of(index));
                        }
                        this.coreTablesIndexMapper.deleteByPrimaryKey(index.getRWID());
                }
                // Returns 1 regardless of how many ids matched.
                return 1;
        }
}
