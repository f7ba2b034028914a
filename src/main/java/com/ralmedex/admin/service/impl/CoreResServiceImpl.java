/*
 * Manages the resource tree through CoreResMapper. It lists a unit's menus or all systems, adds
 * nodes with their derived tree fields, and deletes whole subtrees together with their grants
 * through CoreRoleAuthMapper. The class-level transaction rolls back on any Exception, so a failed
 * insert also undoes the parent's leaf-flag update.
 */
package com.ralmedex.admin.service.impl;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import com.ralmedex.admin.entity.CoreRes;
import com.ralmedex.admin.mapper.CoreResMapper;
import com.ralmedex.admin.mapper.CoreRoleAuthMapper;
import com.ralmedex.admin.service.CoreResService;
import com.ralmedex.z1.core.util.UtilServiceImpl;

/**
 * 资源服务：系统（RES_TYPE_SYSTEM）与其下的菜单（RES_TYPE_MENU）。功能节点见 CoreFunctionServiceImpl。
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class CoreResServiceImpl implements CoreResService {

	/**
	 * Values stored in RES_TYPE to tell systems from menus. findSystem filters on the first, and
	 * addEntity uses the second when no type is given.
	 */
	public static final String RES_TYPE_SYSTEM = "5E3E0B1D6C1A4B0E8F2C7D9A3B4C5D6E";
	public static final String RES_TYPE_MENU = "8D1F2A3B4C5D4E6F9A0B1C2D3E4F5A6B";

	@Autowired
	private CoreResMapper coreResMapper;

	@Autowired
	private CoreRoleAuthMapper coreRoleAuthMapper;

	/** 单位 orgid 的系统和菜单（前台按 SYS_PARENTID 组树） */
	@Override
	public Object findMenuData(Map<String, Object> params) {
		// Copies the lower-case "orgid" parameter to the ORGID key and adds MENU "1"; the mapper's
		// selectList statement reads both keys.
		Map<String, Object> map = new HashMap<>(2);
		map.put("ORGID", params.get("orgid"));
		map.put("MENU", "1");
		return coreResMapper.selectList(map);
	}

	@Override
	public Object findSystem() throws Exception {
		Map<String, Object> map = new HashMap<>(1);
		map.put("RES_TYPE", RES_TYPE_SYSTEM);
		return coreResMapper.selectList(map);
	}

	/** 新增系统或菜单（未给类型时为菜单），主键为空时生成，按上级补全 SYS_PARENTS、SYS_LEV，上级不再是叶子 */
	@Override
	public CoreRes addEntity(CoreRes res) throws Exception {
		// The key must exist before the parent lookup, because SYS_PARENTS is built from it.
		if (StringUtils.isBlank(res.getRWID())) {
			res.setRWID(UtilServiceImpl.getUUID());
		}
		if (StringUtils.isBlank(res.getRES_TYPE())) {
			res.setRES_TYPE(RES_TYPE_MENU);
		}
		if (StringUtils.isBlank(res.getORGID())) {
			// A blank unit falls back to this fixed unit id.
			res.setORGID("9C876276D8884BFF94DF343E2A4EED7D");
		}
		// A blank parent id, or one that matches no row, makes the node a root.
		CoreRes parent = StringUtils.isBlank(res.getSYS_PARENTID()) ? null
				: coreResMapper.selectByPrimaryKey(res.getSYS_PARENTID());
		if (parent == null) {
			// Clears a parent id that matched no row, so the root does not point at a missing
			// parent.
			res.setSYS_PARENTID(null);
			res.setSYS_PARENTS(res.getRWID());
			res.setSYS_LEV((short) 1);
		} else {
			// For example, a parent with chain "A_B" and level 2 gives a new node C the chain
			// "A_B_C" and level 3. A parent whose level is null is taken as level 1, so its child
			// gets level 2.
			res.setSYS_PARENTS(parent.getSYS_PARENTS() + "_" + res.getRWID());
			res.setSYS_LEV((short) (parent.getSYS_LEV() == null ? 2 : parent.getSYS_LEV() + 1));
			// The parent is marked non-leaf and saved before the child is inserted.
			parent.setSYS_ISLEAF((short) 0);
			coreResMapper.updateByPrimaryKeySelective(parent);
		}
		res.setSYS_ISLEAF((short) 1);
		if (res.getVISIBILITY() == null) {
			res.setVISIBILITY((short) 1);
		}
		if (res.getSYS_SORT() == null) {
			// For example, if selectMaxCount returns 7, the new node sorts at 8.0.
			res.setSYS_SORT(coreResMapper.selectMaxCount() + 1.0);
		}
		coreResMapper.insertSelective(res);
		return res;
	}

	@Override
	public int modify(CoreRes res) throws Exception {
		// Writes the entity as given and recomputes nothing, so changing SYS_PARENTID here leaves
		// SYS_PARENTS and SYS_LEV as they were.
		return coreResMapper.updateByPrimaryKeySelective(res);
	}

	/** 删除资源及其全部下级和对它们的授权 */
	@Override
	public int removeById(CoreRes res) throws Exception {
		Map<String, Object> map = new HashMap<>(1);
		// Matches every node whose chain contains the key, the node itself included. Removing B
		// matches both "A_B" and "A_B_C".
		map.put("SYS_PARENTS", "%" + res.getRWID() + "%");
		int count = 0;
		for (CoreRes item : coreResMapper.selectList(map)) {
			// With a null roleid, deleteAuth removes every role's grant on the item; the grants go
			// before the node row. The count adds up deleted nodes only, not grants.
			coreRoleAuthMapper.deleteAuth(null, item.getRWID());
			count += coreResMapper.deleteByPrimaryKey(item.getRWID());
		}
		return count;
	}
}
