/*
 * Runs Groovy code from a string or a file, or calls one method of a script file. The result is
 * wrapped in a RetVo with state OK or, on any Exception, ERROR with the exception message.
 */
package com.ralmedex.z1.core.script;

import java.io.File;
import java.util.Map;

import com.ralmedex.z1.core.base.RetVo;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

/**
 * Groovy脚本引擎：执行脚本或脚本中的方法，结果放在 RetVo 的 obj 中，执行出错时返回 ERROR
 */
public class ScriptEngineService {

	public RetVo evalGroovyScript(String script, Map<String, Object> vars) {
		try {
			// Each call uses a new GroovyShell, so variables and classes do not carry over between
			// calls.
			return ok(new GroovyShell(binding(vars)).evaluate(script));
		} catch (Exception e) {
			return error(e);
		}
	}

	public RetVo evalGroovyScript(File script, Map<String, Object> vars) {
		try {
			return ok(new GroovyShell(binding(vars)).evaluate(script));
		} catch (Exception e) {
			return error(e);
		}
	}

	public RetVo evalGroovyScriptMethod(File script, String method, Object[] args) {
		try {
			// No variables are bound here; args go to the named method, and a missing method comes
			// back as an ERROR result.
			return ok(new GroovyShell().parse(script).invokeMethod(method, args));
		} catch (Exception e) {
			return error(e);
		}
	}

	private static Binding binding(Map<String, Object> vars) {
		Binding binding = new Binding();
		if (vars != null) {
			// A null map just means no variables.
			vars.forEach(binding::setVariable);
		}
		return binding;
	}

	private static RetVo ok(Object result) {
		return RetVo.getNewInstance(RetVo.retstate.OK, "", result);
	}

	/**
	 * Errors such as StackOverflowError are not Exceptions, so they propagate to the caller. The
	 * message here can be null, and the payload is always null.
	 */
	private static RetVo error(Exception e) {
		return RetVo.getNewInstance(RetVo.retstate.ERROR, e.getMessage(), null);
	}
}
