<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>平台更新</title>
</head>
<body>
<h2>平台更新 <small>当前平台版本：<span id="cur"></span></small></h2>
<p>上传更新包 <input type="file" id="file" accept=".zip"> <button onclick="upload()">上传</button></p>
<table border="1" cellspacing="0" cellpadding="4">
	<thead><tr><th>所属系统</th><th>版本号</th><th>描述</th><th>更新时间</th><th>操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<p id="state"></p>
<pre id="process"></pre>
<script>
var base = '${rc.contextPath}/manager/version/';
function esc(s) { var d = document.createElement('div'); d.textContent = s == null ? '' : s; return d.innerHTML; }
function json(r) { return r.json(); }
function show(ret) { document.getElementById('state').textContent = (ret.state || ret.status) + ' ' + (ret.msg || ret.error || ''); return ret; }
function load() {
	fetch(base + 'queryversion').then(json).then(function (ret) { document.getElementById('cur').textContent = ret.obj || ''; });
	fetch(base + 'query', {method: 'POST'}).then(json).then(function (ret) {
		document.getElementById('rows').innerHTML = ret.obj.map(function (v) {
			return '<tr><td>' + esc(v.VER_SUOSXT) + '</td><td>' + esc(v.VER_BANB) + '</td><td>' + esc(v.VER_MIAOS) + '</td><td>'
				+ esc(v.VER_GENGXSJ ? new Date(v.VER_GENGXSJ).toLocaleString() : '') + '</td><td>'
				+ (v.VER_GENGXSJ ? '' : '<button onclick="update(\'' + v.RWID + '\')">开始更新</button> <button onclick="remove(\'' + v.RWID + '\')">删除</button> ')
				+ (v.VER_GENGXBLJ ? '<a href="' + base + 'download?id=' + v.RWID + '">下载</a>' : '') + '</td></tr>';
		}).join('');
	});
}
function upload() {
	var fd = new FormData();
	fd.append('file', document.getElementById('file').files[0]);
	fetch(base + 'upload', {method: 'POST', body: fd}).then(json).then(show).then(function (ret) {
		if (ret.state !== 'OK') return;
		fetch(base + 'add', {method: 'PUT', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(ret.obj)})
			.then(json).then(show).then(load);
	});
}
function update(rwid) {
	document.getElementById('process').textContent = '';
	var poll = setInterval(process, 1000);
	fetch(base + 'startupdate', {method: 'POST', body: new URLSearchParams({RWID: rwid})}).then(json).then(function (ret) {
		clearInterval(poll); process(); show(ret); load();
	});
}
function process() {
	fetch(base + 'queryupdateprocess').then(json).then(function (ret) {
		ret.obj.forEach(function (m) { document.getElementById('process').textContent += m.msg + '\n'; });
	});
}
function remove(rwid) {
	fetch(base + 'remove', {method: 'DELETE', headers: {'Content-Type': 'application/json'}, body: JSON.stringify({ids: rwid})})
		.then(json).then(show).then(load);
}
load();
</script>
</body>
</html>
