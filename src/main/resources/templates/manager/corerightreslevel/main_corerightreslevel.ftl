<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>数据权限</title>
</head>
<body>
<h2>数据权限</h2>
<p>单位 <select id="org" onchange="loadRoles()"></select> 角色 <select id="role" onchange="load()"></select></p>
<div id="res"></div>
<button onclick="save()">保存</button>
<p id="msg"></p>
<script>
var ctx = '${rc.contextPath}/manager/', list = [];
function $(id) { return document.getElementById(id); }
function esc(s) { return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function api(method, url, body, form) {
	var opt = {method: method, headers: {}};
	if (form) { opt.body = new URLSearchParams(form); }
	else if (body !== undefined) { opt.headers['Content-Type'] = 'application/json'; opt.body = JSON.stringify(body); }
	return fetch(ctx + url, opt).then(function (r) { return r.json(); }).then(function (ret) {
		$('msg').textContent = ret.state === 'OK' ? '' : '错误：' + ret.msg; return ret;
	});
}
function options(list, name) { return list.map(function (x) { return '<option value="' + x.RWID + '">' + esc(x[name]) + '</option>'; }).join(''); }
function loadRoles() { api('GET', 'coreroleauth/queryRole?ORGID=' + $('org').value).then(function (ret) { $('role').innerHTML = options(ret.obj, 'ROLENAME'); load(); }); }
function load() {
	if (!$('role').value) { $('res').innerHTML = ''; return; }
	api('POST', 'corerightreslevel/query', undefined, {ROLEID: $('role').value, ORGID: $('org').value}).then(function (ret) {
		list = ret.obj || [];
		$('res').innerHTML = list.map(function (r, i) {
			return '<div><label><input type="checkbox" id="res' + i + '"' + (r.CHECKSTATE ? ' checked' : '') + '> ' + esc(r.OBJNAME) + '</label></div>';
		}).join('');
	});
}
function save() {
	var head = {ROLEID: $('role').value, ORGID: $('org').value};
	var data = [head].concat(list.filter(function (r, i) { return $('res' + i).checked; }).map(function (r) {
		return {ROLEID: head.ROLEID, ORGID: head.ORGID, RESID: r.RESID, RES_TYPE: '2'};
	}));
	api('POST', 'corerightreslevel/add', data).then(load);
}
api('GET', 'coreroleauth/queryOrgddata').then(function (ret) { $('org').innerHTML = options(ret.obj, 'OBJNAME'); loadRoles(); });
</script>
</body>
</html>
