/*
 * Stores and reads dictionary detail rows, keeping a tree path for hierarchical dictionaries and
 * loading rows from a script for script dictionaries. addEntity fills in the key and sort order,
 * and for headers of type "1" builds the SYS_PARENTS path from the parent's path. findListTree
 * routes type "3" headers to findScriptData, which reads ZDMX_GUANLBM either as SQL run by a
 * Groovy script with the JDBC template, or as a JSON array parsed into detail objects. A batch
 * delete refuses any row that still has children.
 */
package com.ralmedex.manager.service.impl;

import com.alibaba.fastjson.JSON;
import com.ralmedex.manager.entity.CoreDictionary;
import com.ralmedex.manager.entity.CoreDictionarymx;
import com.ralmedex.manager.mapper.CoreDictionaryMapper;
import com.ralmedex.manager.mapper.CoreDictionarymxMapper;
import com.ralmedex.manager.service.CoreDictionarymxService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional(rollbackFor = Exception.class)
@Service
public class CoreDictionarymxServiceImpl extends BaseServiceImpl<CoreDictionarymx> implements CoreDictionarymxService {
	@Autowired
	CoreDictionaryMapper coreDictionaryMapper;
	@Autowired
	CoreDictionarymxMapper coreDictionarymxMapper;

	@Autowired
	NamedParameterJdbcOperations jdbcTemplate;

	/**
	 * 增加字典项明细数据
	 * 
	 * @param entity 需要增加的对象
	 * @return 返回增加对象
	 * @throws Exception 异常
	 */
	@Override
	public CoreDictionarymx addEntity(CoreDictionarymx entity) throws Exception {
		String key = UtilServiceImpl.getUUID();
		if (StringUtils.isBlank(entity.getRWID()))
			entity.setRWID(key);

		// A missing sort order becomes one past the highest sort in the same dictionary, e.g. a
		// maximum of 4 gives 5; when the mapper returns null the value stays 0.
		if (null == entity.getSYS_SORT()) {
			entity.setSYS_SORT(0);
			Integer sort = this.coreDictionarymxMapper.getMaxSortByDictionaryId(entity.getZDZ_DICTIONARYID());
			if (null != sort)
				entity.setSYS_SORT(sort.intValue() + 1);
		}

		// 设计父子级关系
		CoreDictionary dict = this.coreDictionaryMapper.selectByPrimaryKey(entity.getZDZ_DICTIONARYID());
		// The header must exist before the detail is inserted; its type decides whether a tree
		// path is built.
		if (null == dict)
			throw new Exception("无法获取字典项信息");

		// 只有类别为1的字典项才生成父子级关系
		String leixString = "1";
		if (leixString.equals(dict.getZDMX_LEIX())) {
			// Every type-1 detail starts with a root path that is simply its own RWID.
			entity.setSYS_PARENTS(entity.getRWID());
			if (StringUtils.isNotBlank(entity.getSYS_PARENTID())) {
				CoreDictionarymx parent = this.coreDictionarymxMapper.selectByPrimaryKey(entity.getSYS_PARENTID());
				// A parent id pointing to no row is cleared, so the detail is stored as a root.
				if (null == parent)
					entity.setSYS_PARENTID(null);
				else {
					String parentIds = parent.getSYS_PARENTS();
					// A parent without a stored path is treated as a root, so its path is its
					// RWID.
					if (StringUtils.isBlank(parentIds)) {
						parentIds = parent.getRWID();
					}
					// Appends this key with an underscore, e.g. parent path P1_P2 and RWID C give
					// P1_P2_C.
					parentIds = parentIds + "_" + entity.getRWID();
					entity.setSYS_PARENTS(parentIds);
				}
			}
		}

		this.coreDictionarymxMapper.insertSelective(entity);
		entity = this.coreDictionarymxMapper.selectByPrimaryKey(entity.getRWID());
		return entity;
	}

	/***
	 * 修改数据
	 * 
	 * @param entity 需要修改的对象
	 * @return 影响条数
	 * @throws Exception 异常
	 */
	@Override
	public int modify(CoreDictionarymx entity) throws Exception {
		return super.modify(entity);
	}

	/***
	 * 通过字典项id删除对象
	 * 
	 * @param rwid 字典项id
	 * @return 影响条数
	 */
	@Override
	public int removeByDictionaryId(String rwid) {
		return this.coreDictionarymxMapper.deleteByDictionaryId(rwid);
	}

	/***
	 * 通过主键集合删除对象
	 * 
	 * @param ids 主键集合
	 * @return 影响条数
	 */
	@Override
	public int removeByIds(List<String> ids) throws Exception {
		// 检测是否有子节点存在
		for (String rwid : ids) {
			// 判断当前实体存不存在子节点
			Long total = this.coreDictionarymxMapper.getChildrenTotalByParentId(rwid);
			// Every id is checked before any delete, so one row with children aborts the whole
			// batch, naming that row in the message.
			if (null != total && total > 0) {
				CoreDictionarymx entity = this.coreDictionarymxMapper.selectByPrimaryKey(rwid);
				throw new Exception(MessageFormat.format("字典明细【{0}】中包含子节点，请先删除子节点", entity.getZDZ_MINGC()));
			}

		}

		int count = 0;
		for (String id : ids) {
			count += this.coreDictionarymxMapper.deleteByPrimaryKey(id);
		}

		return count;
	}

	/**
	 * 根据字典项id返回对应的字典明细条数
	 * 
	 * @param params 查询条件
	 * @return 返回条数
	 * @throws Exception 异常
	 */
	@Override
	public Long getDictionarymxTotalByDictionaryId(Map<String, Object> params) throws Exception {
		return this.coreDictionarymxMapper.getDictionarymxTotalByDictionaryId(params);
	}

	/***
	 * 查找树形字典明细数据
	 * 
	 * @param params 查询条件
	 * @return 返回 数据集合
	 * @throws Exception 异常
	 */
	@Override
	public List<CoreDictionarymx> findListTree(Map<String, Object> params) throws Exception {
		String dckey = "ZDZ_DICTIONARYID";
		// Only a request filtered by ZDZ_DICTIONARYID can use the script path; otherwise, or when
		// the header is missing or not type 3, the tree query runs.
		if (params.containsKey(dckey)) {
			// 根据字典id查找字典项
			String dcId = (String) params.get("ZDZ_DICTIONARYID");
			CoreDictionary coreDictionary = this.coreDictionaryMapper.selectByPrimaryKey(dcId);
			// 数据来源类别为脚本时，才需要采用脚本的方式来获取数据
			final String scriptleix = "3";
			if (coreDictionary != null && scriptleix.equals(coreDictionary.getZDMX_LEIX())) {
				return this.findScriptData(coreDictionary.getZDMX_GUANLBM());
			}
		}

		return this.coreDictionarymxMapper.selectListTree(params);
	}

	/***
	 * 通过脚本字段查找对象
	 * 
	 * @param scriptString 脚本
	 * @return 返回结果集合
	 * @throws Exception 异常
	 */
	@Override
	public List<CoreDictionarymx> findScriptData(String scriptString) throws Exception {
		// A blank script yields an empty list rather than null.
		if (StringUtils.isBlank(scriptString)) {
			return new ArrayList<>();
		}

		// 检测是否为SQL
		String isSqlString = "SELECT";
		// Text starting with [ is treated as JSON even if it contains SELECT; other text
		// containing SELECT in any letter case is run as SQL.
		if (!scriptString.trim().startsWith("[") && scriptString.toUpperCase().contains(isSqlString)) {
			Map<String, Object> map = new HashMap<>(2);
			// BeanPropertyRowMapper maps result columns onto CoreDictionarymx properties by name.
			map.put("clazz", new BeanPropertyRowMapper<CoreDictionarymx>(CoreDictionarymx.class));
			map.put("jdbc", jdbcTemplate);
			// SQL作为绑定变量传入脚本，不拼接到脚本文本中
			map.put("sql", scriptString);
			// The script only calls jdbc.query with the bound sql and row mapper; its result is
			// read back from the returned RetVo.
			scriptString = " jdbc.query(sql,clazz)";

			RetVo vo = Context.getInstance().scriptEngineService.evalGroovyScript(scriptString, map);
			return (List<CoreDictionarymx>) vo.getObj();
		} else {
			// Anything else must be a JSON array of detail objects, or parsing throws.
			return JSON.parseArray(scriptString, CoreDictionarymx.class);
		}
	}
}
