/*
 * Inserts table-link records, generating a UUID key when none is given and returning the row as
 * read back from the database.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreTablesLink;
import com.ralmedex.manager.mapper.CoreTablesLinkMapper;
import com.ralmedex.manager.service.CoreTablesLinkService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional(rollbackFor = Exception.class)
@Service
public class CoreTablesLinkServiceImpl extends BaseServiceImpl<CoreTablesLink> implements CoreTablesLinkService {
    @Autowired
    CoreTablesLinkMapper coreTablesLinkMapper;

    @Override
    public CoreTablesLink addEntity(CoreTablesLink entity) throws Exception {
        String key = UtilServiceImpl.getUUID();
        // A caller-supplied RWID is kept, and the generated key is used only when it is blank.
        if (StringUtils.isBlank(entity.getRWID())) {
            entity.setRWID(key);
        }
        coreTablesLinkMapper.insertSelective(entity);
        // Returns the re-read row rather than the caller's object.
        entity = coreTablesLinkMapper.selectByPrimaryKey(entity.getRWID());
        return entity;
    }
}
