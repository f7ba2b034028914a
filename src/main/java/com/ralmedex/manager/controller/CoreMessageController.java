/*
 * Serves the pending-items (待办) list: a GET on query returns findDaib's result as a page payload
 * and ignores every request parameter.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.manager.base.BaseManagerController;
import com.ralmedex.manager.service.CoreMessageService;
import com.ralmedex.z1.core.base.RetPageVo;
import com.ralmedex.z1.core.base.RetVo;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description 待办
 */
@Controller
@RequestMapping("/manager/coremessage")
public class CoreMessageController extends BaseManagerController {

    @Autowired
    private CoreMessageService coreMessageService;

    /**
     * 查询待办消息列表
     *
     * @param params 未使用
     * @return RetPageVo {list}
     */
    @ResponseBody
    @RequestMapping(value = "query", method = RequestMethod.GET)
    public RetPageVo query(@RequestParam Map<String, Object> params) throws Exception {
        // findDaib takes no arguments, so any filter parameters sent by the client have no effect.
        // The message is null.
        return RetPageVo.getNewInstance(RetVo.retstate.OK, null, this.coreMessageService.findDaib());
    }


}
