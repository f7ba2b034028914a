<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>菜单管理</title>
</head>
<body>
<h2>菜单管理</h2>
<table id="menus" border="1"></table>
<h3>新增 / 修改菜单</h3>
<p>上级 <select id="parent"></select> 名称 <input id="objname"> 地址 <input id="action" size="40"> 功能 <select id="func"></select></p>
<p><button onclick="add()">新增</button> <button onclick="modify()">修改所选菜单</button></p>
<p id="msg"></p>
<script>
var base = '${rc.contextPath}/manager/', menus = [], sel = null, ORGID = '9C876276D8884BFF94DF343E2A4EED7D';
function $(id) { return document.getElementById(id); }
function esc(s) { return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function api(method, url, body, form) {
	var opt = {method: method, headers: {}};
	if (form) { opt.body = new URLSearchParams(form); }
	else if (body !== undefined) { opt.headers['Content-Type'] = 'application/json'; opt.body = JSON.stringify(body); }
	return fetch(base + url, opt).then(function (r) { return r.json(); }).then(function (ret) {
		$('msg').textContent = ret.state === 'OK' ? '' : '错误：' + ret.msg; return ret;
	});
}
function load() {
	api('POST', 'coremenu/query', undefined, {orgid: ORGID}).then(function (ret) {
		menus = ret.obj; sel = null;
		$('menus').innerHTML = '<tr><th>名称</th><th>地址</th><th></th></tr>' + menus.map(function (m, i) {
			return '<tr><td style="padding-left:' + (m.SYS_LEV || 1) * 12 + 'px"><a href="#" onclick="pick(' + i + ');return false">' + esc(m.OBJNAME) + '</a></td><td>'
				+ esc(m.RES_ACTION) + '</td><td><button onclick="del(' + i + ')">删除</button></td></tr>';
		}).join('');
		$('parent').innerHTML = menus.map(function (m) { return '<option value="' + m.RWID + '">' + esc(m.OBJNAME) + '</option>'; }).join('');
	});
	api('POST', 'corefunction/query', undefined, {}).then(function (ret) {
		$('func').innerHTML = '<option value=""></option>' + ret.obj.map(function (f) { return '<option value="' + f.RWID + '">' + esc(f.OBJNAME) + '</option>'; }).join('');
	});
}
function pick(i) { sel = menus[i]; $('objname').value = sel.OBJNAME || ''; $('action').value = sel.RES_ACTION || ''; $('func').value = sel.FUNCTIONID_ZLFW || ''; }
function add() {
	api('POST', 'coremenu/add', {OBJNAME: $('objname').value, RES_ACTION: $('action').value, SYS_PARENTID: $('parent').value,
		FUNCTIONID_ZLFW: $('func').value || null, ORGID: ORGID}).then(load);
}
function modify() {
	if (sel) api('POST', 'coremenu/modify', {RWID: sel.RWID, OBJNAME: $('objname').value, RES_ACTION: $('action').value, FUNCTIONID_ZLFW: $('func').value}).then(load);
}
function del(i) {
	var m = menus[i];
	if (confirm('删除菜单及其下级？')) api('DELETE', 'coremenu/del', {RWID: m.RWID, ORGID: m.ORGID, SELORGID: ORGID, FUNCTIONID_ZLFW: m.FUNCTIONID_ZLFW || '', OBJNAME: m.OBJNAME}).then(load);
}
load();
</script>
</body>
</html>
