/*
 * Paged variant of RetVo that also reports a record count alongside the payload.
 */
package com.ralmedex.z1.core.base;

import java.util.Collection;

import com.github.pagehelper.Page;

/**
 * 分页列表返回对象：obj 为当前页数据，count 为总记录数
 */
public class RetPageVo extends RetVo {

	private long count;

	public static RetPageVo getNewInstance(retstate state, String msg, Object data) {
		RetPageVo ret = new RetPageVo();
		ret.setState(state);
		ret.setMsg(msg);
		ret.setObj(data);
		// Page is tested before Collection because a Page is also a list; its total covers all
		// pages, not just this one. Other collections count their own size, and any other payload
		// leaves count at 0.
		if (data instanceof Page) {
			ret.count = ((Page<?>) data).getTotal();
		} else if (data instanceof Collection) {
			ret.count = ((Collection<?>) data).size();
		}
		return ret;
	}

	public long getCount() {
		return count;
	}
}
