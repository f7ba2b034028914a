<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>插件管理</title>
</head>
<body>
<h2>插件管理</h2>
<p>导入插件（jar 或含多个 jar 的 zip） <input type="file" id="file" accept=".jar,.zip"> <button onclick="upload()">导入</button></p>
<table border="1" cellspacing="0" cellpadding="4">
	<thead><tr><th>插件</th><th>插件类</th><th>已安装</th><th>安装时间</th><th>操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<p id="state"></p>
<script>
var base = '${rc.contextPath}/manager/coreextend/';
function esc(s) { var d = document.createElement('div'); d.textContent = s == null ? '' : s; return d.innerHTML; }
function json(r) { return r.json(); }
function show(ret) { document.getElementById('state').textContent = (ret.state || ret.status) + ' ' + (ret.msg || ret.error || ''); load(); }
function load() {
	fetch(base + 'query').then(json).then(function (ret) {
		document.getElementById('rows').innerHTML = ret.obj.map(function (p) {
			return '<tr><td>' + esc(p.CHAJMC) + '</td><td>' + esc(p.CHAJLM) + '</td><td>' + (p.SHIFAZ == 1 ? '是' : '否') + '</td><td>'
				+ esc(p.ANZSJ ? new Date(p.ANZSJ).toLocaleString() : '') + '</td><td>'
				+ '<button onclick="act(\'install\',\'' + p.RWID + '\')">安装</button> '
				+ '<button onclick="act(\'uninstall\',\'' + p.RWID + '\')">卸载</button> '
				+ '<button onclick="remove(\'' + p.RWID + '\')">移除</button></td></tr>';
		}).join('');
	});
}
function upload() {
	var fd = new FormData();
	fd.append('file', document.getElementById('file').files[0]);
	fetch(base + 'add', {method: 'POST', body: fd}).then(json).then(show);
}
function act(action, id) { fetch(base + action + '?pluginId=' + id).then(json).then(show); }
function remove(id) {
	fetch(base + 'remove', {method: 'DELETE', headers: {'Content-Type': 'application/json'}, body: JSON.stringify({ids: id})})
		.then(json).then(show);
}
load();
</script>
</body>
</html>
