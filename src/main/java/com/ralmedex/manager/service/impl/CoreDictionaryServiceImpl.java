/*
 * Manages dictionary headers and turns them into key/value lists, passing detail-row work to the
 * detail service. Reads branch on the header's ZDMX_LEIX. Type "3" means the detail rows come from
 * the script held in ZDMX_GUANLBM, run through the detail service's findScriptData; other types
 * are read through mapper queries. A single delete also removes the header's details, and a batch
 * delete refuses any header that still has details. All public methods run in a transaction that
 * rolls back on any exception.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.manager.entity.CoreDictionary;
import com.ralmedex.manager.entity.CoreDictionarymx;
import com.ralmedex.manager.mapper.CoreDictionaryMapper;
import com.ralmedex.manager.service.CoreDictionaryService;
import com.ralmedex.manager.service.CoreDictionarymxService;
import com.ralmedex.z1.core.base.BaseKeyValue;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 字典项服务类
 * 
 */
@Transactional(rollbackFor = Exception.class)
@Service
public class CoreDictionaryServiceImpl extends BaseServiceImpl<CoreDictionary> implements CoreDictionaryService {
	@Autowired
	CoreDictionaryMapper coreDictionaryMapper; // coreDictionary数据接口

	@Autowired
	CoreDictionarymxService coreDictionarymxService; // coreDictionaryMx服务接口

	public final String KEY_NAME = "KEY";

	/**
	 * 增加字典项信息到数据库中
	 * 
	 * @param entity 需要增加的数据实体
	 * @return 返回一个增加对象
	 * @throws Exception 异常
	 */
	@Override
	public CoreDictionary addEntity(CoreDictionary entity) throws Exception {
		// A fresh UUID is generated on every call but used only when the caller left RWID blank,
		// so a supplied key is kept.
		String key = UtilServiceImpl.getUUID();
		if (StringUtils.isBlank(entity.getRWID()))
			entity.setRWID(key);

		this.coreDictionaryMapper.insertSelective(entity);
		// Re-reading by key returns the row as stored, including any columns the selective insert
		// left to database defaults.
		entity = this.coreDictionaryMapper.selectByPrimaryKey(entity.getRWID());
		return entity;
	}

	/**
	 * 修改字典项信息
	 * 
	 * @param entity 需要修改的数据实体
	 * @return 影响的条数
	 * @throws Exception 异常
	 */
	@Override
	public int modify(CoreDictionary entity) throws Exception {
		return super.modify(entity);
	}

	/**
	 * 查找字典集合
	 * 
	 * @param params 查询条件
	 * @return 返回字典项集合
	 * @throws Exception 异常
	 */
	@Override
	public List<BaseKeyValue> getDictionary(Map<String, Object> params) throws Exception {

		// Only a request carrying RWID can take the script path; a missing header or a non-script
		// type falls through to the generic condition query below.
		if (params.containsKey("RWID")) {
			CoreDictionary coreDictionary = this.coreDictionaryMapper.selectByPrimaryKey((String) params.get("RWID"));
			if (coreDictionary != null) {
				final String scriptleix = "3";
				if (scriptleix.equals(coreDictionary.getZDMX_LEIX())) {
					List<CoreDictionarymx> list = coreDictionarymxService.findScriptData(coreDictionary.getZDMX_GUANLBM());
					// A null filter keeps every script row, each mapped to key/value form.
					return changeCdmxToBkv(list, null);
				}

			}
		}

		return this.coreDictionaryMapper.selectByCondition(params);
	}

	/**
	 * 将字典明细类转换成字典键值对象
	 * 
	 * @param list 字典明细集合
	 * @param key  按key进行过滤，可选,为空代表全部
	 * @return 转换的字典键值对象
	 */
	private List<BaseKeyValue> changeCdmxToBkv(List<CoreDictionarymx> list, String key) {
		List<BaseKeyValue> returnList = new ArrayList<>();
		for (CoreDictionarymx coreDictionarymx : list) {

			String rwid = coreDictionarymx.getRWID();

			// With a key, a row is kept when its RWID appears anywhere inside that string, so one
			// key string can list several ids to keep.
			if (StringUtils.isNotBlank(key)) {
				// 过滤
				if (!key.contains(rwid)) {
					continue;
				}
			}

			// KEY and DCMX_KEY both take the row's RWID, and CODE and ZDZ_ZIDZ both take its
			// ZDZ_ZIDZ value.
			BaseKeyValue baseKeyValue = new BaseKeyValue();
			baseKeyValue.setKEY(rwid);
			baseKeyValue.setCODE(coreDictionarymx.getZDZ_ZIDZ());
			baseKeyValue.setDCMX_KEY(rwid);
			baseKeyValue.setVALUE(coreDictionarymx.getZDZ_MINGC());

			baseKeyValue.setSYS_PARENTID(coreDictionarymx.getSYS_PARENTID());
			baseKeyValue.setSYS_PARENTS(coreDictionarymx.getSYS_PARENTS());

			baseKeyValue.setZDZ_ZIDZ(coreDictionarymx.getZDZ_ZIDZ());

			returnList.add(baseKeyValue);
		}

		return returnList;
	}

	/***
	 * 通过查询条件查找字典数据
	 * 
	 * @param params 查询条件
	 * @return 字典集合
	 * @throws Exception 异常
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<CoreDictionarymx> findDictionaryMX(Map<String, Object> params) throws Exception {
		return this.coreDictionarymxService.findList(params);
	}

	/***
	 * 通过字典code查找字典数据
	 * 
	 * @param zdmxBianh 字典编码
	 * @return 字典集合
	 * @throws Exception 异常
	 */
	@Override
	public List<CoreDictionarymx> findDictionaryMXByCode(String zdmxBianh) throws Exception {
		Map<String, Object> params = new HashMap<>(1);
		params.put("ZDMX_BIANH", zdmxBianh);
		List<CoreDictionary> dcList = this.coreDictionaryMapper.selectList(params);
		// The script path is taken only when the code matches exactly one header; zero or several
		// matches fall back to selectByBm.
		if (dcList.size() == 1) {
			CoreDictionary coreDictionary = dcList.get(0);
			final String scriptleix = "3";
			if (scriptleix.equals(coreDictionary.getZDMX_LEIX())) {
				return coreDictionarymxService.findScriptData(coreDictionary.getZDMX_GUANLBM());
			}
		}

		return this.coreDictionaryMapper.selectByBm(zdmxBianh);
	}

	/***
	 * 通过id删除数据
	 * 
	 * @param id 字典mxid
	 * @return 影响条数
	 * @throws Exception 异常
	 */
	@Override
	public int removeById(String id) throws Exception {
		// 注意：需要同时删除字典明细
		int count = this.coreDictionaryMapper.deleteByPrimaryKey(id);
		// Details are removed after the header inside the same transaction, so an exception from
		// either undoes both.
		this.coreDictionarymxService.removeByDictionaryId(id);
		return count;
	}

	/***
	 * 通过主键集合删除数据
	 * 
	 * @param ids 主键集合
	 * @return 影响条数
	 * @throws Exception 异常
	 */
	@Override
	public int removeByIds(List<String> ids) throws Exception {
		// 删除之前先判断有明细数据在，有的话则报错
		for (String id : ids) {
			// All ids are checked before any row is deleted, so one header with details aborts the
			// whole batch and nothing is removed.
			Map<String, Object> map = new HashMap<>(1);
			map.put("ZDZ_DICTIONARYID", id);
			Long nCount = this.coreDictionarymxService.getDictionarymxTotalByDictionaryId(map);
			if (null != nCount && nCount > 0) {
				CoreDictionary ent = this.getEntity(id);
				throw new Exception("字典项【" + ent.getZDMX_MINGC() + "】中包含有字典明细，无法删除");
			}
		}

		int count = 0;
		for (String id : ids) {
			// Going through removeById also clears details, though the check above has already
			// found none.
			count += this.removeById(id);
		}

		return count;
	}

	@Override
	public List<BaseKeyValue> getMenuDictionary() {
		// Queries the dictionary key/value list with KEY bound to a list of three fixed header
		// keys.
		Map<String, Object> map = new HashMap<>(1);
		List<String> menuList = new ArrayList<>();
		menuList.add("4C5CE7CCD7124C448A82E65B965B36CC");
		menuList.add("D0F4A751E3654AB3A714B8A0309D0BCB");
		menuList.add("EB7113E02DA643D3B800A03ED2D87C09");
		map.put("KEY", menuList);
		return coreDictionaryMapper.selectByCondition(map);
	}
}
