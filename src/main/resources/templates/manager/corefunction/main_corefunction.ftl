<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>功能管理</title>
</head>
<body>
<h2>功能管理</h2>
<table id="funcs" border="1"></table>
<h3>新增 / 修改功能</h3>
<p>上级 <select id="parent"></select> 名称 <input id="objname"> 关联资源（流程功能 id） <input id="rele" size="34"></p>
<p><button onclick="add()">新增</button> <button onclick="modify()">修改所选功能</button></p>
<p id="msg"></p>
<script>
var base = '${rc.contextPath}/manager/corefunction/', funcs = [], sel = null;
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
	api('POST', 'query', undefined, {}).then(function (ret) {
		funcs = ret.obj; sel = null;
		$('funcs').innerHTML = '<tr><th>名称</th><th>上级</th><th></th></tr>' + funcs.map(function (f, i) {
			var p = funcs.filter(function (x) { return x.RWID === f.SYS_PARENTID; })[0];
			return '<tr><td><a href="#" onclick="pick(' + i + ');return false">' + esc(f.OBJNAME) + '</a></td><td>' + esc(p ? p.OBJNAME : '')
				+ '</td><td><button onclick="del(' + i + ')">删除</button></td></tr>';
		}).join('');
		$('parent').innerHTML = '<option value=""></option>' + funcs.map(function (f) { return '<option value="' + f.RWID + '">' + esc(f.OBJNAME) + '</option>'; }).join('');
	});
}
function pick(i) { sel = funcs[i]; $('objname').value = sel.OBJNAME || ''; $('rele').value = sel.RELE_RES_ID || ''; $('parent').value = sel.SYS_PARENTID || ''; }
function add() { api('POST', 'add', {OBJNAME: $('objname').value, RELE_RES_ID: $('rele').value, SYS_PARENTID: $('parent').value || null}).then(load); }
function modify() {
	if (sel) api('POST', 'modify', {RWID: sel.RWID, OBJNAME: $('objname').value, RELE_RES_ID: $('rele').value, SYS_PARENTID: $('parent').value}).then(load);
}
function del(i) { if (confirm('删除功能？')) api('DELETE', 'del', [funcs[i]]).then(function (ret) { if (ret.state === 'OK') load(); }); }
load();
</script>
</body>
</html>
