/*
 * Spring MVC controller under /manager/largescreen for large-screen design records. It returns the
 * list and design JSP views, and exposes JSON endpoints that pass request data straight to
 * CoreLargeScreenService and wrap the results in RetVo or RetPageVo. The display content has its
 * own read and write endpoints, separate from the whole-record ones. The design and preview
 * endpoints do not call the service: they copy request parameters into request attributes for the
 * JSP. The only state is the injected service and a static logger.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.entity.CoreLargeScreen;
import com.ralmedex.manager.service.CoreLargeScreenService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 大屏设计表：CoreLargeScreen 控制器
 *
 */
@Controller
@RequestMapping("/manager/largescreen")
public class CoreLargeScreenController extends BaseController {
    /**
     * Used only by remove and modifyLargeScreenContent, to log a blank-ids rejection and the
     * affected row counts.
     */
    private static final Logger logger = LoggerFactory.getLogger(CoreLargeScreenController.class);

    @Autowired
    private CoreLargeScreenService coreLargeScreenService;

    /**
     * Accepts both GET and POST and only returns the list page's view name, which the configured
     * view resolver maps to a JSP.
     */
    @RequestMapping(value = "/", method = { RequestMethod.GET,RequestMethod.POST })
    public String main(HttpServletRequest request) {
        return "manager/corelargescreen/main_largescreen";
    }

    /**
     * 通用方法
     * 根据条件查询大屏设计表：CoreLargeScreen 数据
     *
     * @param params 参数
     *               条件参数：{}
     * @return RetPageVo {}
     */
    @RequestMapping(value = "/query", method = RequestMethod.POST)
    @ResponseBody
    public RetPageVo query(@RequestParam Map<String, Object> params) throws Exception {
        // Parameters come from the query string or form fields and go to findList unchanged;
        // whatever findList returns becomes the page payload.
        return RetPageVo.getNewInstance(RetVo.retstate.OK, "查询成功", coreLargeScreenService.findList(params));
    }

    /**
     * 通用方法
     * 新增大屏设计表：CoreLargeScreen
     *
     * @param entity 实体对象
     *               以 application/json 形式把操作数据传到后台
     * @return RetVo {}
     */
    @RequestMapping(value = "/add", method = RequestMethod.PUT)
    @ResponseBody
    public RetVo add(@RequestBody CoreLargeScreen entity) throws Exception {
        // The response carries the object returned by addEntity rather than the request body.
        CoreLargeScreen coreLargeScreen = coreLargeScreenService.addEntity(entity);
        return RetVo.getNewInstance(RetVo.retstate.OK, "新增成功", coreLargeScreen);
    }

    /**
     * 通用方法
     * 根据唯一id修改大屏设计表：CoreLargeScreen 数据
     *
     * @param entity 实体对象
     *               以 application/json 形式把操作数据传到后台
     * @return RetVo {}
     */
    @RequestMapping(value = "/modify", method = RequestMethod.POST)
    @ResponseBody
    public RetVo modify(@RequestBody CoreLargeScreen entity) throws Exception {
        coreLargeScreenService.modify(entity);
        // Echoes the request entity as received, after modify runs; it is not reread from storage.
        return RetVo.getNewInstance(RetVo.retstate.OK, "修改成功", entity);
    }

    /**
     * 通用方法
     * 根据唯一id删除大屏设计表：CoreLargeScreen 数据
     *
     * @param params 参数 {ids:""}
     *               条件参数：id 表id    （多个逗号隔开）
     * @return RetVo {}
     */
    @RequestMapping(value = "/remove", method = RequestMethod.DELETE)
    @ResponseBody
    public RetVo remove(@RequestBody Map<String, String> params) throws Exception {
        // ids is one comma-separated string in the JSON body, e.g. {"ids":"a,b"}.
        String ids = params.get("ids");
        // 判断ids
        if (StringUtils.isBlank(ids)) {
            // Blank covers null, empty and whitespace-only strings; the request is rejected with
            // ERROR and the service is never called.
            logger.error("删除记录失败：ids不能为空");
            return RetVo.getNewInstance(RetVo.retstate.ERROR, "请选择需要删除的数据", null);
        }
        // 分割为数组
        String[] rwids = ids.split(",");

        // 执行删除
        int count = coreLargeScreenService.removeByIds(Arrays.asList(rwids));
        // For ids "a,b" the service receives [a, b]; "a,,b" yields [a, "", b], because split keeps
        // inner empty entries and drops only trailing ones. The count is only logged, so OK is
        // returned even when zero rows were removed.
        logger.info("删除记录数：count = {}, ids = {}", count, ids);
        return RetVo.getNewInstance(RetVo.retstate.OK, "删除成功", null);
    }

    /**
     * 通用方法
     * 根据唯一id查询大屏设计表：CoreLargeScreen 单条记录
     *
     * @param params 参数
     *               条件参数：RWID 表id
     * @return RetVo {entity}
     */
    @RequestMapping(value = "/querybyid", method = RequestMethod.GET)
    @ResponseBody
    public RetVo queryById(@RequestParam Map<String, String> params) throws Exception {
        // The map lookup is case-sensitive, so the parameter must be named exactly RWID.
        String rwid = params.get("RWID");
        // 判断表id
        if (StringUtils.isBlank(rwid)) {
            // A blank id is answered with ERROR before the service is reached.
            return RetVo.getNewInstance(RetVo.retstate.ERROR, "RWID不能为空", null);
        }
        // 执行查询
        return RetVo.getNewInstance(RetVo.retstate.OK, "查询成功", coreLargeScreenService.findEntityById(rwid));
    }

    /**
     * 通用方法
     * 根据唯一id查询大屏设计表：CoreLargeScreen 的展示内容
     *
     * @param params 参数
     *               条件参数：RWID 表id
     * @return RetVo {content}
     */
    @RequestMapping(value = "/content/query", method = RequestMethod.GET)
    @ResponseBody
    public RetVo queryLargeScreenContent(@RequestParam Map<String, String> params) throws Exception {
        // Unlike queryById there is no blank check, so a missing RWID reaches the service as null.
        String rwid = params.get("RWID");
        // 执行查询
        String content = coreLargeScreenService.findLargeScreenContentById(rwid);
        // The content is returned as a plain string in the data field.
        return RetVo.getNewInstance(RetVo.retstate.OK, "查询成功", content);
    }

    /**
     * 通用方法
     * 根据唯一id修改大屏设计表：CoreLargeScreen 的展示内容
     *
     * @param params 参数
     *               条件参数：RWID 表id
     * @return RetVo {}
     */
    @RequestMapping(value = "/content/modify", method = RequestMethod.POST)
    @ResponseBody
    public RetVo modifyLargeScreenContent(@RequestBody Map<String, Object> params) throws Exception {
        // The cast assumes RWID is a JSON string; a number in the body would raise
        // ClassCastException.
        String rwid = (String) params.get("RWID");
        // 判断表id
        if (StringUtils.isBlank(rwid)) {
            // A blank id stops the save before any update runs.
            return RetVo.getNewInstance(RetVo.retstate.ERROR, "保存失败：RWID不能为空", null);
        }
        // 执行更新操作
        int count = coreLargeScreenService.modifyLargeScreenContentById(params);
        // The whole body map, including RWID and any content keys, goes to the service. The count
        // is only logged, so OK is returned even when it is zero.
        logger.info("更新大屏展示内容：rwid = {}, count = {}", rwid, count);
        return RetVo.getNewInstance(RetVo.retstate.OK, "修改成功", null);
    }

    /**
     * 打开大屏配置页面
     *
     * @param params 参数 RWID
     * @param request 请求
     * @return manager/corelargescreen/largescreen_design
     * @apiNote jsp路径（manager/corelargescreen/largescreen_design）
     * @apiNote RWID
     */
    @RequestMapping(value = "/design", method = { RequestMethod.GET,RequestMethod.POST })
    public String design(@RequestParam Map<String,Object> params,HttpServletRequest request) throws Exception {
        // Read from request parameters; it may be null if absent.
        String rwid = (String)params.get("RWID");
        // Wraps the id in a one-entry map exposed to the design JSP as the "largescreen"
        // attribute.
        Map<String,String> map = new HashMap<>(8);
        map.put("RWID",rwid);
        request.setAttribute("largescreen", map);
        return "manager/corelargescreen/largescreen_design";
    }

    /**
     * 预览大屏
     *
     * @param params 参数 RWID、LS_CONTENT、OBJNAME
     * @param request 请求
     * @return manager/corelargescreen/largescreen
     * @apiNote jsp路径（manager/corelargescreen/largescreen）
     * @apiNote  LS_CONTENT 大屏内容
     */
    @RequestMapping(value = "/preview", method = { RequestMethod.GET,RequestMethod.POST })
    public String preview(@RequestParam Map<String,Object> params,HttpServletRequest request) throws Exception {
        // Preview renders whatever LS_CONTENT the request carries, without loading anything from
        // the service, so content that has not been saved can be shown.
        String rwid = (String)params.get("RWID");
        String lsContent = (String)params.get("LS_CONTENT");
        String objname = (String)params.get("OBJNAME");
        request.setAttribute("RWID", rwid);
        request.setAttribute("LS_CONTENT", lsContent);
        request.setAttribute("OBJNAME", objname);
        return "manager/corelargescreen/largescreen";
    }
}
