/*
 * Exposes create, modify, remove and query endpoints for data dictionaries and their detail rows
 * (mx) under /manager/coredictionary, plus the page that hosts them. Header operations go to
 * CoreDictionaryService and detail edits to CoreDictionarymxService, though querymx and the lookup
 * endpoints read details through the header service. Handlers keep no state; they wrap service
 * results in an OK RetVo or RetPageVo, and only remove can answer ERROR, for an empty selection.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.base.BaseManagerController;
import com.ralmedex.manager.entity.CoreDictionary;
import com.ralmedex.manager.entity.CoreDictionarymx;
import com.ralmedex.manager.service.CoreDictionaryService;
import com.ralmedex.manager.service.CoreDictionarymxService;
import com.ralmedex.z1.core.base.BaseKeyValue;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * Title: 数据字典
 * 
 */
@Controller
@RequestMapping("/manager/coredictionary")
public class CoreDictionaryController extends BaseManagerController {

	@Autowired
	CoreDictionaryService coreDicitionaryService;

	@Autowired
	CoreDictionarymxService coreDictionarymxService;

	/**
	 * 
	 * @Description:主页
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/", method = RequestMethod.GET)
	public String index(HttpServletRequest request) {
		return "manager/coredictionary/main_coredictionary";
	}

	/**
	 * 
	 * @Description: 数据字典修改
	 * @param table
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "modify", method = RequestMethod.POST)
	public RetVo modify(@RequestBody CoreDictionary table) throws Exception {
		coreDicitionaryService.modify(table);
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	/**
	 * 
	 * @Description:数据字典添加
	 * @param table
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "add", method = RequestMethod.PUT)
	public RetVo add(@RequestBody CoreDictionary table) throws Exception {
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreDicitionaryService.addEntity(table));
	}

	/**
	 * 
	 * @Description: 根据ID列表删除
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "remove", method = RequestMethod.DELETE)
	public RetVo remove(@RequestBody Map<String, Object> params) throws Exception {
		// id is a comma-separated list of dictionary ids, e.g. "a,b" becomes [a, b]. A blank id,
		// or one made only of commas such as ",", which splits to an empty array, is answered with
		// ERROR and nothing is removed.
		String id = (String) params.get("id");
		List<String> ids = StringUtils.isBlank(id) ? null : Arrays.asList(id.split(","));
		if(null != ids && ids.size() > 0){
			coreDicitionaryService.removeByIds(ids);
		}else{
			return RetVo.getNewInstance(RetVo.retstate.ERROR, "请选择需要删除的数据字典", null);
		}
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	/**
	 * 
	 * @Description:根据条件查询数据字典
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "query", method = RequestMethod.POST)
	public RetPageVo query(@RequestParam Map<String, Object> params) throws Exception {
		// Form parameters are passed to the service whole as query conditions, and the returned
		// list becomes the page result.
		return RetPageVo.getNewInstance(RetVo.retstate.OK, null, coreDicitionaryService.findList(params));
	}

	/**
	 * 
	 * @Description:数据字典明细修改
	 * @param table
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "modifymx", method = RequestMethod.POST)
	public RetVo modifymx(@RequestBody CoreDictionarymx table) throws Exception {
		coreDictionarymxService.modify(table);
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	/**
	 * 
	 * @Description:数据字典明细添加
	 * @param table
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "addmx", method = RequestMethod.PUT)
	public RetVo addmx(@RequestBody CoreDictionarymx table) throws Exception {
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreDictionarymxService.addEntity(table));
	}

	/**
	 * 
	 * @Description:数据字典明细删除
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "removemx", method = RequestMethod.DELETE)
	public RetVo removemx(@RequestBody Map<String, Object> params) throws Exception {
		// Unlike remove there is no blank check: id must be present as a String or the cast or
		// split throws, and each comma-separated piece is treated as a detail id.
		List<String> ids = Arrays.asList(((String) params.get("id")).split(","));
		coreDictionarymxService.removeByIds(ids);
		return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
	}

	/**
	 * 
	 * @Description:根据主ID查询数据字典明细
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "querymx", method = RequestMethod.POST)
	public RetPageVo querymx(@RequestParam Map<String, Object> params) throws Exception {
		// Detail rows are read through the dictionary header service here, not through the detail
		// service used by the other mx endpoints.
		return RetPageVo.getNewInstance(RetVo.retstate.OK, null, coreDicitionaryService.findDictionaryMX(params));
	}

	/**
	 * 
	 * @Description:查询数据字典明细树
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "querymxtree", method = RequestMethod.POST)
	public RetVo querymxtree(@RequestParam Map<String, Object> params) throws Exception {
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreDictionarymxService.findListTree(params));
	}

	/**
	 * 
	 * @Description:根据主ID查询数据字典明细,可按KEY过滤
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "querydictionarybyid", method = RequestMethod.GET)
	public RetVo querydictionarybyid(@RequestParam Map<String, Object> params) throws Exception {
		// KEY is taken out of the parameter map before the lookup, so the service receives only
		// the remaining parameters.
		String key = null;
		String keyName = "KEY";
		if(params.containsKey(keyName)) {
			key = (String)params.get(keyName);
			params.remove(keyName);
		}
		List<BaseKeyValue> ret = coreDicitionaryService.getDictionary(params);
		// A non-blank KEY keeps only entries whose DCMX_KEY appears as a substring of it: KEY
		// "01,02" keeps keys 01 and 02 and drops 03, but also keeps a key such as 1 or 0. Walking
		// from the end lets remove(i) run without shifting entries not yet checked; the returned
		// list must allow removal.
		if(StringUtils.isNotBlank(key)) {
			for(int i=ret.size()-1; i>=0; i--) {
				BaseKeyValue baseKeyValue = ret.get(i);
				if(!key.contains(baseKeyValue.getDCMX_KEY())) {
					ret.remove(i);
				}
			}
		}
		return RetVo.getNewInstance(RetVo.retstate.OK, null, ret);
	}
	/**
	 * 
	 * @Description:根据编码查询数据字典明细
	 * @param code
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "querydictionarymxlist", method = RequestMethod.GET)
	public RetVo queryDictionaryMXByCode(@RequestParam String code) throws Exception {
		// code is a required parameter, so Spring rejects requests without it before the service
		// is called.
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreDicitionaryService.findDictionaryMXByCode(code));
	}
	
	/**
	 * 
	 * @Description:获取菜单数据字典
	 * @return
	 * @throws Exception
	 */
	@ResponseBody
	@RequestMapping(value = "querymenudictionary", method = RequestMethod.GET)
	public RetVo queryMenuDictionary() throws Exception {
		return RetVo.getNewInstance(RetVo.retstate.OK, null, coreDicitionaryService.getMenuDictionary());
	}
}
