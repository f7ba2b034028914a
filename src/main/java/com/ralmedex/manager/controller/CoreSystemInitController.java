/*
 * Serves the system initialization page and its JSON endpoints: reading startup configuration,
 * testing a JDBC connection, checking whether the database is already initialized, running
 * initialization and polling its progress. The constructor registers two observers with the shared
 * Context message service, and they append each published progress string to static deques. start
 * clears the init deque and then runs initSystem, and getInitProcess drains whatever messages have
 * queued since the last poll. start is synchronized, so two initialization requests on this
 * controller run one after the other.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.service.CoreSystemInitService;
import com.ralmedex.manager.service.CoreTablesService;
import com.ralmedex.z1.core.base.BaseController;
import com.ralmedex.z1.core.base.RetVo;
import com.ralmedex.z1.core.common.entity.CoreJdbcVo;
import com.ralmedex.z1.core.context.Context;
import com.ralmedex.z1.core.message.MessageObserver;
import com.ralmedex.z1.core.message.MessageUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("manager/init")
public class CoreSystemInitController extends BaseController {

    @Autowired
    CoreTablesService coreTableService;

    @Autowired
    CoreSystemInitService systemInitService;

    /**
     * Static, so every instance of the controller and every observer it registers share one queue;
     * ConcurrentLinkedDeque lets observer callbacks append while a getInitProcess request polls
     * without extra locking.
     */
    private static Deque<String> mDeque = new ConcurrentLinkedDeque<>();
    /**
     * Filled by the second observer registered in the constructor with messages published under
     * WM_UPDATE_SYSSORT_PROCESS.
     */
    private static Deque<String> mUpdateSysSortDeque= new ArrayDeque<>();

    @RequestMapping(value = "/", method = RequestMethod.GET)
    public String main(HttpServletRequest request) {

        return "manager/coreinit/main_init";
    }

    /**
     * Registering in the constructor puts the observers in place before any request is handled;
     * each construction registers again, but all observers feed the same static deques.
     */
    CoreSystemInitController(){
        Context.getInstance().messageService.regedit(MessageUtil.WM_INIT_PROCESS, new MessageObserver() {

            @Override
            public void update(Observable o, Object arg) {
                // The payload is cast to String, so a message published with any other type throws
                // ClassCastException inside this callback.
                mDeque.add((String)arg);
            }
        });

        Context.getInstance().messageService.regedit(MessageUtil.WM_UPDATE_SYSSORT_PROCESS, new MessageObserver() {

            @Override
            public void update(Observable observable, Object msg) {
                mUpdateSysSortDeque.add((String)msg);
            }
        });
    }

    /**
     * 初始化系统
     * @return
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/start", method = RequestMethod.POST)
    public synchronized RetVo start( @RequestBody CoreJdbcVo jdbc) throws Exception {
        //判断是否已经初始化过，如果初始化过就报错
        if(systemInitService.isSystemInit(jdbc)){
            // The check runs on the posted connection settings before the deque is cleared, so an
            // initialized database is refused without touching the previous run's progress
            // messages.
            return RetVo.getNewInstance(RetVo.retstate.ERROR, "系统已经初始化，无法再次初始化！", null);
        }

        // Clears leftovers from an earlier run so that polling shows only this run's progress.
        mDeque.clear();
        // initSystem receives no connection settings; the posted jdbc only feeds the isSystemInit
        // checks before and after it.
        RetVo retvo = coreTableService.initSystem();

        // 初始化系统完后，更新系统初始版本
        if(systemInitService.isSystemInit(jdbc)) {
            // The version is written only when the second check reports the database as
            // initialized; otherwise the result of initSystem is returned with no version stored.
            String initVersion = systemInitService.getSysInitVerFromConfig();
            coreTableService.setSysInitVersion(initVersion);
        }

        return retvo;
    }

    /**
     * 获取启动配置信息
     * @return
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/getconfigs", method = RequestMethod.POST)
    public RetVo getJdbcSetting() throws Exception {
        return RetVo.getNewInstance(RetVo.retstate.OK, "", Context.getInstance().config.getConfigs());
    }

    /**
     * 获取初始化进度（信息）
     * @return
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/getinitprocess", method = RequestMethod.GET)
    public RetVo getInitProcess() throws Exception {
        List<String> msgs= new ArrayList<>();
        String msg;
        // Each call drains the queue, so it returns only messages added since the previous poll
        // and an empty list when nothing new arrived; two concurrent pollers would split the
        // messages between them.
        while((msg = mDeque.poll()) != null){
            msgs.add(msg);
        }
        return RetVo.getNewInstance(RetVo.retstate.OK, "", msgs);
    }

    /**
     * 测试数据库连接是否可用
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/testconnect", method = RequestMethod.POST)
    public RetVo testConnect(@RequestBody CoreJdbcVo jdbc) {
        String ret = systemInitService.testConnect(jdbc.getDriver(),jdbc.getUrl(),jdbc.getUsername(),jdbc.getPassword());
        // An empty string from testConnect means the connection worked; any other text is passed
        // to the client as the error message.
        if("".equals(ret)) {
            return RetVo.getNewInstance(RetVo.retstate.OK, "", null);
        }
        else {
            return RetVo.getNewInstance(RetVo.retstate.ERROR, ret, null);
        }
    }

    /**
     * 查询系统是否已经初始化
     * @return
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/checkisinit", method = RequestMethod.GET)
    public RetVo isSystemInit() throws Exception {
        // Unlike start, this reads the stored configuration rather than a request body, so it
        // reports on the currently configured database.
        String url = Context.getInstance().config.getConfigInfo("jdbc.url");
        String username = Context.getInstance().config.getConfigInfo("jdbc.username");
        String password = Context.getInstance().config.getConfigInfo("jdbc.password");
        String driver = Context.getInstance().config.getConfigInfo("jdbc.driver");

        CoreJdbcVo jdbc = new CoreJdbcVo(driver, url, username, password);

        // The boolean goes back as the text "true" or "false" in the message field, with no data.
        return RetVo.getNewInstance(RetVo.retstate.OK, String.valueOf(systemInitService.isSystemInit(jdbc)), null);
    }

    /**
     * 更新内置表的SYSSORT字段值不为空
     * @return
     * @throws Exception
     */
    public RetVo setSysSortValueNotNull(@RequestBody CoreJdbcVo jdbc) throws Exception {
        // The reverse of the guard in start: sort values are only updated on an initialized
        // database.
        if (!systemInitService.isSystemInit(jdbc)) {
            return RetVo.getNewInstance(RetVo.retstate.ERROR, "系统未初始化，无法更新系统排序字段值", null);
        }

        coreTableService.modifySysSortValueNotNull();
        return RetVo.getNewInstance(RetVo.retstate.OK, "更新系统排序字段成功", null);
    }
}
