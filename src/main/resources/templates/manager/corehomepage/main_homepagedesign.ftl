<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>首页设计</title>
<style>
table { border-collapse: collapse; margin: 4px 0; }
td, th { border: 1px solid #999; padding: 2px 6px; }
</style>
</head>
<body>
<h2>首页设计</h2>
<p>查询 <input id="keyvalue"> <button onclick="load()">查询</button> <span id="state"></span></p>
<table><thead><tr><th></th><th>编号</th><th>名称</th><th>描述</th><th>排序</th><th></th></tr></thead><tbody id="rows"></tbody></table>
<form id="form">
	<input type="hidden" name="RWID">
	编号 <input name="OBJCODE"> 名称 <input name="OBJNAME"> 描述 <input name="HP_MIAOS" size="30"> 排序 <input name="SYS_SORT" size="4">
</form>
<button onclick="save('add', 'PUT')">新增</button>
<button onclick="save('modify', 'POST')">修改</button>
<button onclick="save('clone', 'POST')">克隆为新编号</button>
<button onclick="removeChecked()">删除选中</button>
<script>
var base = '${rc.contextPath}/manager/corehomepage/', fields = ['RWID', 'OBJCODE', 'OBJNAME', 'HP_MIAOS', 'SYS_SORT'], list = [];
function send(method, url, body) {
	return fetch(base + url, {method: method, headers: {'Content-Type': 'application/json'}, body: body && JSON.stringify(body)})
		.then(function (r) { return r.json(); })
		.then(function (ret) { document.getElementById('state').textContent = ret.state + ' ' + (ret.msg || ''); return ret; });
}
function esc(v) { return v == null ? '' : String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;'); }
function load() {
	send('GET', 'query?keyvalue=' + encodeURIComponent(document.getElementById('keyvalue').value)).then(function (ret) {
		list = ret.obj || [];
		document.getElementById('rows').innerHTML = list.map(function (r, i) {
			return '<tr><td><input type="checkbox" value="' + r.RWID + '"></td><td><a href="#" onclick="pick(' + i + ')">' + esc(r.OBJCODE)
				+ '</a></td><td>' + esc(r.OBJNAME) + '</td><td>' + esc(r.HP_MIAOS) + '</td><td>' + esc(r.SYS_SORT)
				+ '</td><td><a href="' + base + 'design?RWID=' + r.RWID + '">设计</a> <a href="' + base + 'preview?RWID=' + r.RWID + '" target="_blank">预览</a></td></tr>';
		}).join('');
	});
}
function pick(i) {
	var f = document.getElementById('form');
	fields.forEach(function (k) { f[k].value = list[i][k] == null ? '' : list[i][k]; });
}
function save(action, method) {
	var f = document.getElementById('form'), v = {};
	fields.forEach(function (k) { if (f[k].value !== '') { v[k] = f[k].value; } });
	send('GET', 'check/objcode?OBJCODE=' + encodeURIComponent(v.OBJCODE || '') + (action === 'modify' ? '&RWID=' + (v.RWID || '') : '')).then(function (ret) {
		if (ret.obj && ret.obj.hasObjcode === '1') { return; }
		if (action === 'add') { delete v.RWID; }
		send(method, action, v).then(load);
	});
}
function removeChecked() {
	var ids = [].map.call(document.querySelectorAll('#rows input:checked'), function (c) { return c.value; });
	send('DELETE', 'remove', {ids: ids.join(',')}).then(load);
}
load();
</script>
</body>
</html>
