<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>平台升级打包</title>
</head>
<body>
<h2>平台升级打包</h2>
<p>所属系统 <input id="SUOSXT" value="CORE" size="10"> 版本号 <input id="BANB" size="10"> 描述 <input id="MIAOS" size="40">
	<button onclick="add()">新增版本包</button></p>
<table border="1" cellspacing="0" cellpadding="4">
	<thead><tr><th>所属系统</th><th>版本号</th><th>描述</th><th>打包时间</th><th>操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<p id="state"></p>
<div id="edit" style="display:none">
	<h3>版本包 <span id="title"></span></h3>
	<p>操作系统要求 <input id="VER_CAOZXT" size="10"> 数据库要求 <input id="VER_DATABASE" size="10">
		平台最低版本 <input id="VER_ZUIXBB" size="10"> 业务系统最低版本 <input id="VER_YWZUIXBB" size="10"></p>
	<p>选择打入版本包的文件（应用目录 WEB-INF 下）：</p>
	<div id="tree"></div>
	<p><button onclick="save()">保存</button> <button onclick="pack()">打包</button></p>
	<h4>打包日志</h4>
	<div id="log"></div>
</div>
<script>
var base = '${rc.contextPath}/manager/versionpack/', cur = null, keys = ['VER_CAOZXT', 'VER_DATABASE', 'VER_ZUIXBB', 'VER_YWZUIXBB'];
function esc(s) { var d = document.createElement('div'); d.textContent = s == null ? '' : s; return d.innerHTML; }
function json(r) { return r.json(); }
function show(ret) { document.getElementById('state').textContent = (ret.state || ret.status) + ' ' + (ret.msg || ret.error || ''); return ret; }
function post(action, body) {
	return fetch(base + action, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(body)}).then(json);
}
function load() {
	fetch(base + 'query', {method: 'POST'}).then(json).then(function (ret) {
		document.getElementById('rows').innerHTML = ret.obj.map(function (p) {
			return '<tr><td>' + esc(p.VERP_SUOSXT) + '</td><td>' + esc(p.VERP_BANB) + '</td><td>' + esc(p.VERP_MIAOS) + '</td><td>'
				+ esc(p.VERP_GENGXSJ ? new Date(p.VERP_GENGXSJ).toLocaleString() : '') + '</td><td>'
				+ '<button onclick="open_(\'' + p.RWID + '\')">编辑</button> <button onclick="remove(\'' + p.RWID + '\')">删除</button> '
				+ (p.VERP_GENGXBLJ ? '<a href="' + base + 'download?id=' + p.RWID + '">下载</a>' : '') + '</td></tr>';
		}).join('');
	});
}
function add() {
	var v = {VERP_SUOSXT: SUOSXT.value, VERP_BANB: BANB.value, VERP_MIAOS: MIAOS.value};
	fetch(base + 'add', {method: 'PUT', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(v)}).then(json).then(show).then(load);
}
function remove(rwid) {
	fetch(base + 'remove', {method: 'DELETE', headers: {'Content-Type': 'application/json'}, body: JSON.stringify({ids: rwid})})
		.then(json).then(show).then(load);
}
function open_(rwid) {
	cur = rwid;
	document.getElementById('edit').style.display = '';
	post('queryversionpackjson', {RWID: rwid}).then(function (ret) {
		var j = ret.obj.packJson;
		document.getElementById('title').textContent = j.VER_SUOSXT + ' ' + j.VER_BANB;
		keys.forEach(function (k) { document.getElementById(k).value = j[k] || ''; });
		document.getElementById('log').innerHTML = ret.obj.packLog || '';
	});
	post('shownode', {RWID: rwid}).then(function (ret) {
		var depth = {};
		document.getElementById('tree').innerHTML = ret.obj.map(function (n) {
			depth[n.id] = n.pId ? depth[n.pId] + 1 : 0;
			var pad = '<span style="padding-left:' + depth[n.id] * 20 + 'px"></span>';
			return '<div>' + pad + (n.isParent ? esc(n.name) + '/' : '<label><input type="checkbox" value="' + esc(n.id) + '"'
				+ (n.checked ? ' checked' : '') + '> ' + esc(n.name) + '</label>') + '</div>';
		}).join('');
	});
}
function save() {
	return post('queryversionpackjson', {RWID: cur}).then(function (ret) {
		var j = ret.obj.packJson;
		keys.forEach(function (k) { j[k] = document.getElementById(k).value; });
		j.files = [].map.call(document.querySelectorAll('#tree input:checked'), function (c) { return c.value; });
		return post('modify', {RWID: cur, VERP_JSON: JSON.stringify(j)});
	}).then(show);
}
function pack() {
	save().then(function () {
		var poll = setInterval(process, 1000);
		fetch(base + 'pack', {method: 'POST', body: new URLSearchParams({RWID: cur})}).then(json).then(function (ret) {
			clearInterval(poll); process(); show(ret); load();
		});
	});
}
function process() {
	fetch(base + 'packprocess').then(json).then(function (ret) {
		ret.obj.forEach(function (m) { document.getElementById('log').innerHTML += '<br>' + m.msg; });
	});
}
load();
</script>
</body>
</html>
