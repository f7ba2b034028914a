/*
 * Menu management controller backed by CoreResService. It returns the menu page, lists menu data
 * for an org (using a fixed org id when none is sent), and adds, modifies or deletes CoreRes
 * entries. Delete takes parallel comma-separated lists and issues one service removal per id.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.admin.entity.CoreRes;
import com.ralmedex.admin.service.CoreResService;
import com.ralmedex.z1.core.base.RetVo;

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
 * 菜单
 */
@Controller
@RequestMapping(value="manager/coremenu")
public class CoreMenuController {
    @Autowired
    private CoreResService coreResService;


    /**
     * 菜单管理页面
     * @param request
     * @return
     */
    @RequestMapping(value = "/", method = RequestMethod.GET)
    public String main(HttpServletRequest request) {
        return "manager/coremenu/main_coremenu";
    }

    /**
     * 获取菜单所有数据，未传orgid时使用默认单位
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "query", method = RequestMethod.POST)
    public RetVo query(@RequestParam Map<String, Object> map) {
        // If orgid is missing or blank, a fixed org id constant is put into the same map, and that
        // map goes to findMenuData.
        String orgidName ="orgid";
        if(StringUtils.isBlank((String) map.get(orgidName))){
            map.put(orgidName,"9C876276D8884BFF94DF343E2A4EED7D");
        }
        return RetVo.getNewInstance(RetVo.retstate.OK, "", coreResService.findMenuData(map));
    }

    /**
     * 修改已有的菜单数据
     * @param coreres
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "modify", method = RequestMethod.POST)
    public RetVo modifyMenuData(@RequestBody CoreRes coreres) throws Exception {
        //从前台页面提交过来的数据是coreres实体对象，把实体类传进来，在service层直接更新；
        coreResService.modify(coreres);
        return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
    }

    /**
     * 根据id删除菜单数据
     * @param map
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "del", method = RequestMethod.DELETE)
    public RetVo del(@RequestBody Map<String, String> map) throws Exception {
        //把传来的id提取出来再分割字符全id；
        int i=0;
        // RWID, ORGID and OBJNAME are comma lists aligned by position, while SELORGID and
        // FUNCTIONID_ZLFW apply to every entry. A missing RWID, ORGID or OBJNAME key causes a
        // NullPointerException at split.
        String rwids = map.get("RWID");
        String orgids = map.get( "ORGID");
        String selorgid = map.get( "SELORGID");
        String functionid = map.get("FUNCTIONID_ZLFW");
        String objnames = map.get("OBJNAME");
        String[] listrwids = rwids.split(",");
        // The -1 limit keeps trailing empty entries so positions stay aligned. For RWID "a,b" and
        // ORGID "o1,", the second record gets an empty ORGID. If ORGID or OBJNAME has fewer
        // entries than RWID, indexing throws ArrayIndexOutOfBoundsException.
        String[] listorgids = orgids.split(",", -1);
        String[] listobjnames = objnames.split(",", -1);
        for (String rwid : listrwids) {
            //每条需要删除的数据都赋值给coreres
            CoreRes coreres = new CoreRes();
            coreres.setRWID(rwid);
            coreres.setORGID(listorgids[i]);
            coreres.setSELORGID(selorgid);
            coreres.setOBJNAME(listobjnames[i]);
            coreres.setFUNCTIONID_ZLFW(functionid);
            // Each id is removed by a separate call; an exception stops the loop and leaves the
            // remaining ids untouched.
            coreResService.removeById(coreres);
            i++;
        }
        return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
    }

    /**
     * 添加菜单数据
     * @param coreRes
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "add", method = RequestMethod.POST)
    public RetVo add( @RequestBody CoreRes coreRes) throws Exception {
        coreResService.addEntity(coreRes);
        return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
    }
}
