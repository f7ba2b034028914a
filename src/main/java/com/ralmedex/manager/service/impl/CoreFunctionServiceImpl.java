/*
 * Maintains function-point records in a tree stored on CoreRes rows. SYS_PARENTS holds the
 * underscore-joined key path from the root, and SYS_ISLEAF flags nodes without children. Adding a
 * node extends its parent's path and clears the parent's leaf flag. Deleting a node sets the
 * parent's leaf flag again when no children remain, and changing a node's parent rewrites the
 * paths of the node and its descendants. Adding and modifying force the same fixed ORGID, and
 * listing defaults to that organisation when none is given.
 */
package com.ralmedex.manager.service.impl;

import com.ralmedex.admin.entity.CoreRes;
import com.ralmedex.admin.mapper.CoreResMapper;
import com.ralmedex.manager.service.CoreFunctionService;
import com.ralmedex.z1.core.base.BaseServiceImpl;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.util.UtilServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 功能管理- 功能点管理- 功能点设置 服务类
 *
 */
@Service
@Transactional(rollbackFor = {Exception.class})
public class CoreFunctionServiceImpl extends BaseServiceImpl<CoreRes> implements CoreFunctionService {

    @Autowired
    private CoreResMapper coreResMapper;

    @Override
    public List<CoreRes> findFunctionList(Map<String, Object> map) {
        String orgidName = "orgid";
        if(!map.containsKey(orgidName)){
            // 默认取默认机构的功能点
            map.put("orgid", "9C876276D8884BFF94DF343E2A4EED7D");
        }

        // Writes paging into the caller's map, which is changed in place: page 1 with limit 10000
        // returns up to 10000 rows in one page.
        map.put("limit", "10000");
        map.put("page", "1");
        return coreResMapper.selectFunction(map);
    }

    @Override
    public RetVo removeByObjs(List<CoreRes> coreresList) throws Exception{
        for(CoreRes coreRes : coreresList){
            String parentid = coreRes.getSYS_PARENTID();

            int count = coreResMapper.selectFunLinkMenu(coreRes.getRWID());
            if(count>0){
                // Marking the transaction rollback-only undoes deletions made earlier in this loop
                // while still returning an error result instead of throwing.
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return RetVo.getNewInstance(RetVo.retstate.ERROR, "功能："+coreRes.getOBJNAME()+"已经与菜单关联，不能删除该功能", null);
            }

            List<CoreRes> dataList = coreResMapper.selectByPid(coreRes.getRWID());
            if(dataList.size()>0){
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return RetVo.getNewInstance(RetVo.retstate.ERROR, "功能："+coreRes.getOBJNAME()+"存在子功能，请先删除子功能", null);
            }

            // The parent's remaining children are looked up only after this delete, so the removed
            // row no longer counts.
            this.removeById(coreRes.getRWID());

            if(StringUtils.isBlank(parentid)){
                continue;
            }

            Map<String,Object> map = new HashMap<>(1);
            map.put("SYS_PARENTID", parentid);
            List<CoreRes> plist = coreResMapper.selectList(map);
            // When the parent has no children left it is marked as a leaf; modify receives only
            // RWID and the flag, so its path-rewrite branch is skipped because SYS_PARENTID is
            // null.
            if(plist.size()==0){
                CoreRes parentCoreRes = new CoreRes();
                parentCoreRes.setRWID(parentid);
                parentCoreRes.setSYS_ISLEAF((short) 1);
                this.modify(parentCoreRes);
            }
        }

        return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
    }

    @Override
    public CoreRes addEntity(CoreRes coreRes) throws Exception{
        String rwid = UtilServiceImpl.getUUID();

        String parentid = coreRes.getSYS_PARENTID();


        String  parensid;
        if(StringUtils.isBlank(parentid)){
            parensid = rwid;
        }else{
            CoreRes pcoreRes = coreResMapper.selectByPrimaryKey(parentid);
            // The child path is the parent's path plus the new key, e.g. parent path A_B gives
            // A_B_ followed by the new key; the parent is then marked as having children.
            parensid = pcoreRes.getSYS_PARENTS()+"_"+rwid;

            // 更新父节点
            pcoreRes.setSYS_ISLEAF((short) 0);
            coreResMapper.updateByPrimaryKeySelective(pcoreRes);
        }

        coreRes.setSYS_PARENTS(parensid);
        coreRes.setSYS_PARENTID(parentid);

        coreRes.setRES_TYPE("A04536DED47F4716B44B18D2CD3A2521");
        coreRes.setRWID(rwid);
        coreRes.setSYS_ISLEAF((short) 1);
        coreRes.setSYS_LEV((short) 0);

        // 默认取默认机构的功能点
        coreRes.setORGID("9C876276D8884BFF94DF343E2A4EED7D");
        coreRes.setVISIBILITY((short) 1);

        // Sort order is one more than the value selectMaxCount returns, stored as a double, e.g. 7
        // gives 8.0.
        int sort = coreResMapper.selectMaxCount();
        sort++;
        coreRes.setSYS_SORT(sort * 1.0);

        coreResMapper.insertSelective(coreRes);
        return coreRes;
    }

    @Override
    public int modify(CoreRes coreRes) {


        // 默认取默认机构的功能点
        coreRes.setORGID("9C876276D8884BFF94DF343E2A4EED7D");

        String rwid = coreRes.getRWID();
        CoreRes oldRes = coreResMapper.selectByPrimaryKey(rwid);
        String parentid = coreRes.getSYS_PARENTID();
        // A null stored parent is compared as an empty string.
        String oldParentid = oldRes.getSYS_PARENTID() == null?"":oldRes.getSYS_PARENTID();
        // A null SYS_PARENTID leaves the parent as is; an empty one differs from a set parent and
        // makes the node a root whose path is its own key.
        if(parentid != null && !oldParentid.equals(parentid)){
            // parentid 发生了变化，修改当前节点以及子节点的parents字段
            if(StringUtils.isBlank(parentid)){
                coreRes.setSYS_PARENTS(coreRes.getRWID());
            }else{
                CoreRes pcoreRes = coreResMapper.selectByPrimaryKey(parentid);
                coreRes.setSYS_PARENTS(pcoreRes.getSYS_PARENTS()+"_"+coreRes.getRWID());
            }

            // 查找子节点，并修改
            Map<String,Object> map = new HashMap<>(1);
            // The LIKE pattern finds every row whose path contains this key, which includes the
            // node itself, skipped below.
            map.put("SYS_PARENTS", "%"+coreRes.getRWID()+"%");
            List<CoreRes> coreResList = this.findFunctionList(map);


            for(CoreRes childCoreRes : coreResList){
                if(childCoreRes.getRWID().equals(coreRes.getRWID())){
                    continue;
                }
                String sysParents = childCoreRes.getSYS_PARENTS();
                // Example: an old child path B_X_Y, where X is this node's 32-character key, with
                // new node path A_X becomes A_X_Y, because everything up to and including X is
                // replaced.
                int position = sysParents.indexOf(coreRes.getRWID());
                if(position < 0){
                    continue;
                }
                // 32为主键长度，用当前节点的新路径替换子节点路径中的前缀部分
                sysParents = coreRes.getSYS_PARENTS()+sysParents.substring(position+32,sysParents.length());
                childCoreRes.setSYS_PARENTS(sysParents);

                coreResMapper.updateByPrimaryKeySelective(childCoreRes);
            }
        }

        // The node itself is written last, with its new path when the parent changed.
        return coreResMapper.updateByPrimaryKeySelective(coreRes);
    }

    /**
     * 查询功能点的所有选项
     * @param funcId 功能点id
     * @return 功能id对应的所有选项
     */
    @Override
    public CoreRes findFunctionOptions(String funcId) {
        return coreResMapper.selectWithOptionsByPrimaryKey(funcId);
    }

}
