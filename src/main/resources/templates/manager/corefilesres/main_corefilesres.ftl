<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>文件资源库</title>
<style>table{border-collapse:collapse}td,th{border:1px solid #ccc;padding:2px 6px}</style>
</head>
<body>
<h2>文件资源库</h2>
<input id="kw" placeholder="编号/名称"> <button onclick="load()">查询</button>
<button onclick="removeChecked()">删除选中</button> <button onclick="exportXls()">导出Excel</button>
<table id="list"></table>
<p>编号 <input id="WJZY_BIANH"> 名称 <input id="WJZY_MINGC"> 类型 <input id="WJZY_LEIX" size="3"> 路径 <input id="WJZY_ZIYLJ" size="40">
分类 <input id="catlog" size="8"> <input type="file" id="file"> <button onclick="upload()">上传</button>
<button onclick="save()">保存</button> <button onclick="edit({})">新建</button></p>
<form id="exp" method="post" action="${rc.contextPath}/manager/corefilesres/queryexport" target="_blank">
	<input type="hidden" name="model"><input type="hidden" name="keyvalue">
</form>
<script>
var base = '${rc.contextPath}/manager/corefilesres/', cur = {}, keys = ['WJZY_BIANH', 'WJZY_MINGC', 'WJZY_LEIX', 'WJZY_ZIYLJ'];
var cols = [['WJZY_BIANH', '编号'], ['WJZY_MINGC', '名称'], ['WJZY_LEIX', '类型'], ['WJZY_ZIYLJ', '路径']];
function api(url, method, body, form) {
	var opt = {method: method};
	if (form) { opt.body = body instanceof FormData ? body : new URLSearchParams(body); }
	else if (body) { opt.headers = {'Content-Type': 'application/json'}; opt.body = JSON.stringify(body); }
	return fetch(base + url, opt).then(function (r) { return r.json(); }).then(function (ret) {
		if (ret.state !== 'OK') { alert(ret.msg || ret.message || ret.error || '操作失败'); throw ret; }
		return ret;
	});
}
function val(id) { return document.getElementById(id).value; }
function esc(s) { return s == null ? '' : String(s).replace(/[&<>"]/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function load() {
	api('query', 'POST', {keyvalue: val('kw')}, true).then(function (ret) {
		var t = document.getElementById('list');
		t.innerHTML = '<tr><th></th>' + cols.map(function (c) { return '<th>' + c[1] + '</th>'; }).join('') + '</tr>';
		ret.obj.forEach(function (r) {
			var tr = t.insertRow();
			tr.innerHTML = '<td><input type="checkbox" value="' + r.RWID + '"></td>' + cols.map(function (c) { return '<td>' + esc(r[c[0]]) + '</td>'; }).join('');
			tr.onclick = function (e) { if (e.target.type !== 'checkbox') edit(r); };
		});
	});
}
function edit(r) { cur = r; keys.forEach(function (k) { document.getElementById(k).value = r[k] == null ? '' : r[k]; }); }
function save() {
	var d = {RWID: cur.RWID};
	keys.forEach(function (k) { d[k] = val(k) === '' ? null : val(k); });
	api(d.RWID ? 'modify' : 'add', d.RWID ? 'POST' : 'PUT', d).then(function () { edit({}); load(); });
}
function upload() {
	var f = document.getElementById('file').files[0];
	if (!f) { alert('请选择文件'); return; }
	var fd = new FormData();
	fd.append('file', f);
	api('upload' + (val('catlog') ? '?catlog=' + encodeURIComponent(val('catlog')) : ''), 'POST', fd, true).then(function (ret) {
		document.getElementById('WJZY_ZIYLJ').value = ret.obj[0].newFileName;
		if (!val('WJZY_MINGC')) document.getElementById('WJZY_MINGC').value = ret.obj[0].oldFileName;
	});
}
function removeChecked() {
	var ids = [].map.call(document.querySelectorAll('#list input:checked'), function (c) { return c.value; }).join(',');
	api('remove', 'DELETE', {ids: ids}).then(load);
}
function exportXls() {
	var f = document.getElementById('exp');
	f.model.value = JSON.stringify({fileName: '文件资源.xlsx', cols: cols.map(function (c) { return {field: c[0], title: c[1]}; })});
	f.keyvalue.value = val('kw');
	f.submit();
}
load();
</script>
</body>
</html>
