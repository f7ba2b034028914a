/*
 * Maintains system parameters. query lists options through CoreSysOptService, and modify saves one
 * option. querybyid and queryxtypec look up data by option id with an optional organisation id.
 * uploadfile stores uploads under filesres/sysopt below the application path, using
 * commonsUploadEx inherited from the base controller, and returns the first file's new name.
 * querytheme returns a theme string, and removetheme passes its JSON body to the service's
 * removetheme.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.base.BaseManagerController;
import com.ralmedex.manager.entity.CoreSysOpt;
import com.ralmedex.manager.service.CoreSysOptService;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.base.UploadFileVo;
import com.ralmedex.z1.core.util.FileUitls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/***
 *
 * @Description :  功能名称：系统参数设置 ，核心系统设置---》系统参数设置
 */
@Controller
@RequestMapping("manager/coresysopt")
public class CoreSysOptController extends BaseManagerController{

    /**
     * Package-private injected service behind every JSON endpoint here.
     */
    @Autowired
    CoreSysOptService  coreSysOptService;

    @RequestMapping(value = "/", method = RequestMethod.GET)
    public String main(HttpServletRequest request) {

        return "manager/coresysopt/main_coresysopt";
    }


    @ResponseBody
    @RequestMapping(value = "query", method = RequestMethod.POST)
    public RetPageVo query(@RequestParam Map<String,Object> params)throws Exception {

        // Request parameters reach findList unchanged, and the result goes back in a RetPageVo.
        return RetPageVo.getNewInstance(RetVo.retstate.OK, null, coreSysOptService.findList(params));
    }

    @ResponseBody
    @RequestMapping(value = "modify", method = RequestMethod.POST)
    public RetVo modify(@RequestBody CoreSysOpt opt) throws  Exception{
        coreSysOptService.modify(opt);
        return RetVo.getNewInstance(RetVo.retstate.OK, null, null);
    }

    @ResponseBody
    @RequestMapping(value = "querybyid", method = RequestMethod.POST)
    public RetVo querybyid(@RequestParam(value = "optid") String optid,@RequestParam (value="orgid",required=false) String orgid) throws Exception{
        // optid is required and orgid is optional, arriving as null when absent; the service takes
        // orgid first and optid second, the reverse of the parameter order above.
        return RetVo.getNewInstance(RetVo.retstate.OK, null, coreSysOptService.findbyid(orgid,optid));
    }

    @ResponseBody
    @RequestMapping(value = "uploadfile", method = RequestMethod.POST)
    public RetVo uploadFile(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String rootDir = FileUitls.getRelativeAppPath(); //得到根路径
        String rootDirCatalog = "filesres/sysopt";// 得到文件存放的路径
        // Files are stored below rootDir under the catalog folder; the null and size checks that
        // follow cover both an absent and an empty result list.
        List<UploadFileVo> commonsUploadEx = commonsUploadEx(rootDir, rootDirCatalog, request, response);

        if (null != commonsUploadEx && commonsUploadEx.size() > 0) {
            // 16 is HashMap's default capacity; the map only ever holds the single "value" key.
            Map<String, String> map = new HashMap<>(16);
            // 仅获得一个文件
            map.put("value", commonsUploadEx.get(0).getNewFileName());
            return RetVo.getNewInstance(RetVo.retstate.OK, "上传成功", map);
        }

        // Reached when the upload list is null or empty, giving an ERROR RetVo rather than an
        // exception.
        return RetVo.getNewInstance(RetVo.retstate.ERROR, "文件上传失败", null);
    }

    @ResponseBody
    @RequestMapping(value="queryxtypec",method=RequestMethod.GET)
    public RetVo queryxtypec(@RequestParam Map<String, Object> params)throws Exception{
        // orgid and optid come from query parameters, and missing ones pass as null; as in
        // querybyid, the service takes orgid first.
        return RetVo.getNewInstance(RetVo.retstate.OK, null,coreSysOptService.findXtypecByRwid( (String)params.get("orgid"),(String)params.get("optid")));
    }

    @ResponseBody
    @RequestMapping(value ="querytheme",method = RequestMethod.POST)
    public RetVo querytheme() throws  Exception{

        // The returned string becomes the response data unchanged, null included.
        String theme =coreSysOptService.findTheme();

        return RetVo.getNewInstance(RetVo.retstate.OK, null, theme);

    }

    @ResponseBody
    @RequestMapping(value = "removetheme",method= RequestMethod.POST)
    public RetVo removetheme(@RequestBody Map<String,Object> params) throws  Exception{

        // The whole JSON body goes to the service, and the response carries no data.
        coreSysOptService.removetheme(params);

        return  RetVo.getNewInstance(RetVo.retstate.OK,null,null);
    }

}
