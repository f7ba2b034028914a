/*
 * Stores screen records and their content. Before every insert or update it checks through
 * existObjcode that OBJCODE is not already taken, and it creates a UUID for RWID when none is
 * given. Records can be looked up by RWID or by OBJCODE. The LS_CONTENT column is read and written
 * on its own path, which also stamps the current user and the time on each write.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreLargeScreen;
import com.ralmedex.manager.mapper.CoreLargeScreenMapper;
import com.ralmedex.manager.service.CoreLargeScreenService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.security.entity.UserVo;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * <p>Title: CoreLargeScreenServiceImpl	</p> 
 * <p>Description: 大屏展示接口实现类</p> 
 *
 */
@Service
public class CoreLargeScreenServiceImpl extends BaseServiceImpl<CoreLargeScreen> implements CoreLargeScreenService {
	private static final Logger logger = LoggerFactory.getLogger(CoreLargeScreenServiceImpl.class);
	@Autowired
	private CoreLargeScreenMapper coreLargeScreenMapper;

	@Override
	public int add(CoreLargeScreen entity) throws Exception {
		// The duplicate check runs before any RWID is assigned and passes null as the id, whereas
		// modify passes the record's own RWID.
		if(existObjcode(entity.getOBJCODE(),null)){//判断编号是否已存在
			throw new Exception(MessageFormat.format("新增失败：编号【{0}】已存在，不能重复",entity.getOBJCODE()));
        }
		if(StringUtils.isBlank(entity.getRWID())) {//判断主键是否为空，为空时new一个uuid
            entity.setRWID(UtilServiceImpl.getUUID());
        }
		// Returns the mapper's row count, while addEntity below returns the entity itself so the
		// caller can read the RWID that was generated.
		return coreLargeScreenMapper.insert(entity);
	}
	
	@Override
	public CoreLargeScreen addEntity(CoreLargeScreen entity) throws Exception {
		if(existObjcode(entity.getOBJCODE(),null)){//判断编号是否已存在
			throw new Exception(MessageFormat.format("新增失败：编号【{0}】已存在，不能重复",entity.getOBJCODE()));
		}
		if(StringUtils.isBlank(entity.getRWID())) {//判断主键是否为空，为空时new一个uuid
			entity.setRWID(UtilServiceImpl.getUUID());
		}
		// insertSelective is used here, whereas add uses insert.
		coreLargeScreenMapper.insertSelective(entity);
		return entity;
	}

	@Override
	public int modify(CoreLargeScreen entity) throws Exception {
		// Passing the record's own RWID lets the count query tell this record apart from others
		// holding the same code. No RWID is generated here, so a blank key reaches
		// updateByPrimaryKeySelective unchanged.
		if(existObjcode(entity.getOBJCODE(),entity.getRWID())){//判断编号是否已存在
			throw new Exception(MessageFormat.format("修改失败：编号【{0}】已存在，不能重复",entity.getOBJCODE()));
		}
		return coreLargeScreenMapper.updateByPrimaryKeySelective(entity);
	}

	@Override
	public CoreLargeScreen findEntityById(String rwid) throws Exception {
		// A blank id returns null without touching the database.
		if(StringUtils.isBlank(rwid)){
			return null;
		}
		return this.getEntity(rwid);
	}
	@Override
	public CoreLargeScreen findEntityByObjcode(String objcode) throws Exception {
		if(StringUtils.isBlank(objcode)){
			logger.warn("大屏展示查询，objcode不能为空");
			return null;
		}
		List<CoreLargeScreen> list = coreLargeScreenMapper.selectLargeScreenByObjcode(objcode);
		// If several rows share the code, the first row the mapper returns wins. A null or empty
		// list gives null.
		if(null!=list && list.size()>0){
			return list.get(0);
		}
		return null;
	}

	@Override
	public boolean existObjcode(String objcode,String rwid) throws Exception {
		Integer count = this.coreLargeScreenMapper.selectCountByObjcode(objcode,rwid);
		// A null count is treated as no match, and any count above zero as a duplicate.
		return null != count && count > 0;
	}

	@Override
	public String findLargeScreenContentById(String rwid) throws Exception {
		if(StringUtils.isBlank(rwid)){
			logger.warn("根据rwid查询大屏展示内容，rwid不能为空");
			return null;
		}
		return coreLargeScreenMapper.selectLargeScreenContentById(rwid);
	}

	@Override
	public int modifyLargeScreenContentById(Map<String, Object> map) throws Exception {
		// The map must hold RWID and LS_CONTENT as Strings, or the cast throws ClassCastException.
		String rwid = (String) map.get("RWID");
		if(StringUtils.isBlank(rwid)){
			throw new Exception("更新大屏展示内容失败，rwid不能为空");
		}
		UserVo user = Context.getInstance().securityService.getCurrentUser();
		String content = (String) map.get("LS_CONTENT");
		// The new entity carries only the key, the content and the modifier fields, so the mapper
		// receives nothing else to write.
		CoreLargeScreen entity = new CoreLargeScreen();
		entity.setRWID(rwid);
		entity.setLS_CONTENT(content);
		// This line dereferences the current user, so it needs a logged-in context.
		entity.setSYS_MODIFYBY(user.getId());
		entity.setSYS_MODIFYTIME(new Date());
		return coreLargeScreenMapper.updateLargeScreenContentBydId(entity);
	}

}
