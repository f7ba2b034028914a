/*
 * Shared base for the manager controllers, adding nothing to BaseController.
 */
package com.ralmedex.manager.base;

import com.ralmedex.z1.core.base.BaseController;

public class BaseManagerController extends BaseController {

}
