/*
 * Maintains tree-structured model design nodes. Adding a node assigns its id, extends the parent
 * path and fills its value from a CoreModelDefault record when only a default id is given. Removal
 * refuses nodes that still have children and deletes each removed node's events as well. cleanAll
 * blanks a node's value and clears its events. The class also serves the formula description file
 * from the classpath and test-runs Groovy formulas through the script engine.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreModelDefault;
import com.ralmedex.manager.entity.CoreModelDesign;
import com.ralmedex.manager.mapper.CoreModelDefaultMapper;
import com.ralmedex.manager.mapper.CoreModelDesignMapper;
import com.ralmedex.manager.mapper.CoreModelEventMapper;
import com.ralmedex.manager.service.CoreModelDesignService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.script.ScriptContext;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *
 * <p>Title: CoreModelDesignServiceImpl	</p> 
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreModelDesignServiceImpl extends BaseServiceImpl<CoreModelDesign> implements CoreModelDesignService {
	@Autowired
	CoreModelDesignMapper coreModelDesignMapper;
	@Autowired
	CoreModelDefaultMapper coreModelDefaultMapper;
	@Autowired
	CoreModelEventMapper coreModelEventMapper;

	@Override
	public CoreModelDesign addEntity(CoreModelDesign entity)  {
		// The id must be settled first, because the SYS_PARENTS path below is built from it.
		String rwid = entity.getRWID();
		if(StringUtils.isBlank(rwid)) {
			rwid = UtilServiceImpl.getUUID();
			entity.setRWID(rwid);
		}
		//判断父节点
		String sysparentid = entity.getSYS_PARENTID();
		// A root node's path is just its own id. A child appends its id to the SYS_PARENTS the
		// caller supplied, which is expected to be the parent's path: parent path "A_B" plus new
		// id "C" gives "A_B_C".
		if(StringUtils.isBlank(sysparentid)) {
			entity.setSYS_PARENTS(rwid);
		}else {
			entity.setSYS_PARENTS(entity.getSYS_PARENTS()+"_"+rwid);
		}
		//获取默认值
		String modelDefaultId = entity.getMODELD_DFID();
		String modelDValue = entity.getMODELD_VALUE();
		// The default is looked up only when a default id is set and no value was given, so an
		// explicit value always wins. If the default record is missing, the value stays blank.
		if(StringUtils.isNotBlank(modelDefaultId)&&StringUtils.isBlank(modelDValue)) {
			CoreModelDefault coreModelDefault = coreModelDefaultMapper.selectByPrimaryKey(modelDefaultId);
			if(null != coreModelDefault) {
				entity.setMODELD_VALUE(coreModelDefault.getMODELDE_VALUE());
			}
		}
		coreModelDesignMapper.insertSelective(entity);
		return entity;
	}
	
    @Override
    public String findValueByid(String rwid) {
    	return coreModelDesignMapper.selectValueById(rwid);
    }

	@Override
	public int modify(CoreModelDesign entity) throws Exception {
		return super.modify(entity);
	}
    @Override
    public int removeByIds(List<String> ids) throws Exception {
        // Ids are checked and deleted one at a time in list order. Because the class rolls back on
        // any Exception, a parent found later in the list undoes the deletions already done in
        // this call when it is invoked through the Spring proxy.
        for (String id : ids) {
    			int count = coreModelDesignMapper.selectChildCountByPid(id);
    			if(count>0) {
    				throw new Exception("选择的记录包包含有子节点，请先删除子节点再删除父节点！");
    			}
    			coreModelDesignMapper.deleteByPrimaryKey(id);
    			//删除对应事件
    			coreModelEventMapper.deleteByModelId(id);
        }
        return 0;
    }
    
    @Override
    public String findFormulaDesc() throws Exception {
    		//从类路径读取（目录或 jar 包中均可）
    		try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("scriptutil/ScriptDesc.json")) {
    			return IOUtils.toString(in, StandardCharsets.UTF_8);
    		}
    }
    @Override
    public void cleanAll(String modelid) throws Exception {
    		// Only RWID and an empty MODELD_VALUE are set, and the update then goes through
    		// modify, which defers to the base class. Events are deleted in the same transaction.
    		CoreModelDesign coreModelDesign = new CoreModelDesign();
    		coreModelDesign.setRWID(modelid);
    		coreModelDesign.setMODELD_VALUE("");
    		//更新设计表
    		this.modify(coreModelDesign);
    		//删除事件表
    		coreModelEventMapper.deleteByModelId(modelid);
    }

	@Override
	public RetVo checkFormula(String formula) {
		try {
			// The script sees exactly one variable, cxt, which is a fresh ScriptContext. Any
			// exception becomes an ERROR RetVo carrying its message, so a bad formula is reported
			// back as a value instead of being thrown.
			Map<String, Object> variables = new HashMap<>(1);
			variables.put("cxt", new ScriptContext());
			return Context.getInstance().scriptEngineService.evalGroovyScript(formula, variables);
		} catch (Exception e) {
			return RetVo.getNewInstance(RetVo.retstate.ERROR, e.getMessage(), null);
		}
	}
}
