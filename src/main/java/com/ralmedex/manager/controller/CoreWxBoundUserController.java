/*
 * A controller mapped to manager/wxbound/ that declares no handler methods of its own.
 */
package com.ralmedex.manager.controller;

import com.ralmedex.z1.core.base.BaseController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("manager/wxbound/")
public class CoreWxBoundUserController extends BaseController {

	
}
