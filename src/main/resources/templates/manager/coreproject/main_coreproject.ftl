<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>系统管理</title>
</head>
<body>
<h2>系统管理</h2>
<table id="systems" border="1"></table>
<p>名称 <input id="objname"> 地址 <input id="action" size="40">
	<button onclick="add()">新增系统</button> <button onclick="modify()">修改所选系统</button></p>
<p><a href="${rc.contextPath}/manager/coreproject/show">我的系统</a></p>
<p id="msg"></p>
<script>
var base = '${rc.contextPath}/manager/coreproject/', list = [], sel = null;
function $(id) { return document.getElementById(id); }
function esc(s) { return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function api(method, url, body) {
	var opt = {method: method, headers: {'Content-Type': 'application/json'}, body: body === undefined ? undefined : JSON.stringify(body)};
	return fetch(base + url, opt).then(function (r) { return r.json(); }).then(function (ret) {
		$('msg').textContent = ret.state === 'OK' ? '' : '错误：' + ret.msg; return ret;
	});
}
function load() {
	api('POST', 'query').then(function (ret) {
		list = ret.obj; sel = null;
		$('systems').innerHTML = '<tr><th>名称</th><th>地址</th><th></th></tr>' + list.map(function (s, i) {
			return '<tr><td><a href="#" onclick="pick(' + i + ');return false">' + esc(s.OBJNAME) + '</a></td><td>' + esc(s.RES_ACTION)
				+ '</td><td><button onclick="del(' + i + ')">删除</button></td></tr>';
		}).join('');
	});
}
function pick(i) { sel = list[i]; $('objname').value = sel.OBJNAME || ''; $('action').value = sel.RES_ACTION || ''; }
function add() { api('POST', 'add', {OBJNAME: $('objname').value, RES_ACTION: $('action').value, RES_TYPE: '5E3E0B1D6C1A4B0E8F2C7D9A3B4C5D6E'}).then(load); }
function modify() { if (sel) api('POST', 'modify', {RWID: sel.RWID, OBJNAME: $('objname').value, RES_ACTION: $('action').value}).then(load); }
function del(i) { if (confirm('删除系统及其全部菜单？')) api('DELETE', 'remove', {RWID: list[i].RWID}).then(load); }
load();
</script>
</body>
</html>
